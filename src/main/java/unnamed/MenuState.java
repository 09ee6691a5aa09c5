/*
 * Mutable per-entry state for a MenuList: text, a type, an index range and two flag words; reset
 * sets the three indexes to -1 and the rest to 0 or null.
 */
package unnamed;

public class MenuState {
    public String text;
    public int type;
    public int index;
    public int startIndex;
    public int endIndex;
    public int flagsA;
    public int flagsB;
    final MenuList owner;
    public MenuState(MenuList list) {
        owner = list;
        text = null;
        reset();
    }

    public void reset()
    {
        if (text != null) {
            text = null;
        }
        type = 0;
        index = -1;
        startIndex = -1;
        endIndex = -1;
        flagsA = 0;
        flagsB = 0;
    }
}
