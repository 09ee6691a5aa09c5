/*
 * Save slot name and time; clear leaves name null, not empty.
 */
package unnamed;

public class SaveRecord {
    public String name = "";
    public long timestamp = 0L;

    public void clear() {
        this.name = null;
        this.timestamp = 0L;
    }
}
