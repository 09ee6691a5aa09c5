/*
 * Groups five Rect instances with a count that starts at 0.
 */
package unnamed;

public class RectGroup
{
    Rect rectA = new Rect( );
    Rect rectB = new Rect( );
    Rect rectC = new Rect();
    
    int count = 0;
    
    Rect rectD = new Rect();
    Rect rectE = new Rect();
    
}
