/*
 * Five parallel tables of ten entries each; at every index lowRange is below midRange, which is
 * below highRange.
 */
package unnamed;

public class GameTables {
    public static final int[] lowRange = {8, 12, 18, 24, 30, 35, 40, 45, 50, 55};
    public static final int[] midRange = {12, 18, 24, 30, 35, 40, 45, 50, 55, 58};
    public static final int[] highRange = {20, 26, 32, 36, 40, 45, 49, 53, 56, 60};
    public static final int[] sizes = {12, 12, 12, 12, 12, 14, 16, 17, 19, 21};
    public static final int[] steps = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
}
