/*
 * Extends RectGroup with three public int coordinates: x, y and z.
 */
package unnamed;

public class RoadLayout extends RectGroup {
    public int x;
    public int y;
    public int z;
}
