/*
 * Plain mutable rectangle; the constructor and reset both zero all four fields.
 */
package unnamed;

public class Rect {
    public int x, y, width, height;

    public Rect() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }

    public void reset() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }
}
