package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Cursor
{
    int x;
    int y;
    public static int screenTop;
    public static int screenBottom;
    boolean visible;
    boolean blinking;
    int blinkCounter;

    public Cursor(int x, int y)
    {
        this.x = x;
        this.y = y;
        blinking = true;
        blinkCounter = 0;
    }

    public void moveBy(int dy)
    {
        y += dy;

        if ( ( y + screenBottom >= 0 ) && ( y < GameState.screenHeight ) && ( !visible ) )
        {
          visible = true;
        }
        if (blinking)
          blinkCounter = (++blinkCounter % 150);
    }
    
    public void drawCursor(Graphics g, Image leftImage, Image rightImage, Image leftGlow, Image rightGlow)
    {
        g.setColor( 255, 0, 0 );
        if ( ( blinking ) && ( blinkCounter % 4 == 0 ) )
        {
            if ( x < GameState.screenWidth >> 1 )
            {
                int i = leftGlow.getWidth() - leftImage.getWidth();
                i >>= 1;
                int j = leftGlow.getHeight() - leftImage.getHeight();
                j >>= 1;
                int k = x - i;
                int m = y - j;
                g.drawImage( leftGlow, k,  m, 0x14 );
            }else{
                int i = rightGlow.getWidth() - rightImage.getWidth();
                i >>= 1;
                int j = rightGlow.getHeight() - rightImage.getHeight();
                j >>= 1;
                int k = x - i;
                int m = y - j;
                g.drawImage( rightGlow, k,  m, 0x14 );
            }
        }
        
        if ( x < GameState.screenWidth >> 1 )
        {
            g.drawImage( leftImage, x,  y, 0x14 );
        }else{
            g.drawImage( rightImage, x,  y, 0x14 );
        }
    }
}
