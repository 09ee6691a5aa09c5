package unnamed;

public class Point3 extends RectGroup {
    public int x;
    public int y;
    public int z;
}
