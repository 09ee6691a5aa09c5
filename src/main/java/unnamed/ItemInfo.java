/*
 * Mutable entry record tied to a MenuList; reset, which the constructor also runs, sets name to
 * null, sets state, id, valueA, valueC, valueE and valueF to -1, and sets the rest to 0.
 */
package unnamed;

public class ItemInfo {
    public String name;
    public byte flag;
    public byte kind;
    public byte state;
    public int id;
    public int valueA;
    public int valueB;
    public int valueC;
    public int valueD;
    public int valueE;
    public int valueF;
    public int valueG;
    final MenuList owner;

    public ItemInfo(MenuList list) {
        owner = list;

        reset();
    }

    public void reset() {
        name = null;
        flag = 0;
        kind = 0;
        state = -1;
        id = -1;
        valueA = -1;
        valueB = 0;
        valueC = -1;
        valueD = 0;
        valueE = -1;
        valueF = -1;
        valueG = 0;
    }
}
