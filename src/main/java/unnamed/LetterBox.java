/*
 * A box that scrolls vertically and, while visible, blinks a glow behind itself. advance moves the
 * box and counts frames; draw picks the left or right image by which half of the screen posX lies
 * in.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LetterBox
{
    int posX;
    int posY;
    public static int boxWidth;
    public static int boxHeight;
    boolean onScreen;
    boolean visible;
    int blinkCounter;

    public LetterBox(int posX, int posY)
    {
        this.posX = posX;
        this.posY = posY;
        visible = true;
        blinkCounter = 0;
    }

    public void advance(int dy)
    {
        posY += dy;

        // onScreen latches true the first time the box overlaps the screen's rows, and is never
        // reset here.
        if ( ( posY + boxHeight >= 0 ) && ( posY < GameState.screenHeight ) && ( !onScreen ) )
        {
          onScreen = true;
        }
        if (visible)
          blinkCounter = (++blinkCounter % 150);
    }
    
    public void draw(Graphics g, Image leftImage, Image rightImage, Image leftGlow, Image rightGlow)
    {
        g.setColor( 255, 0, 0 );
        // The glow shows on every fourth count.
        if ( ( visible ) && ( blinkCounter % 4 == 0 ) )
        {
            if ( posX < GameState.screenWidth >> 1 )
            {
                // The glow is centred on the box: a glow 20 wide over an image 16 wide gives i =
                // 2, so it starts 2 pixels left of posX. The anchor 0x14 is TOP | LEFT.
                int i = leftGlow.getWidth() - leftImage.getWidth();
                i >>= 1;
                int j = leftGlow.getHeight() - leftImage.getHeight();
                j >>= 1;
                int k = posX - i;
                int m = posY - j;
                g.drawImage( leftGlow, k,  m, 0x14 );
            }else{
                int i = rightGlow.getWidth() - rightImage.getWidth();
                i >>= 1;
                int j = rightGlow.getHeight() - rightImage.getHeight();
                j >>= 1;
                int k = posX - i;
                int m = posY - j;
                g.drawImage( rightGlow, k,  m, 0x14 );
            }
        }
        
        if ( posX < GameState.screenWidth >> 1 )
        {
            g.drawImage( leftImage, posX,  posY, 0x14 );
        }else{
            g.drawImage( rightImage, posX,  posY, 0x14 );
        }
    }
}
