/*
 * Mutable integer x and y pair that starts at the origin and returns there on reset.
 */
package unnamed;

public class Point {
    public int posX = 0;
    public int posY = 0;

    public Point() {
        reset();
    }

    public void reset() {
        posX = 0;
        posY = 0;
    }

    public void set(int x, int y) {
        posX = x;
        posY = y;
    }
}
