/*
 * Draws a rectangle of a loaded image by clipping the whole image to the destination, then
 * restores the full clip given at construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ClipRenderer {
    private int clipWidth;
    private int clipHeight;

    public ClipRenderer(int screenWidth, int screenHeight) {
        this.clipWidth = screenWidth;
        this.clipHeight = screenHeight;
    }

    public void drawRegion(Graphics gfx, LoadedImage image, int dstX, int dstY,
                            int srcX, int srcY, int frameWidth, int frameHeight,
                            int flipFlags, int transform) {
        // Source origin is clamped to zero and the size cut at the image edge; e.g. srcX 90 with
        // frameWidth 20 on a 100-wide image keeps 10 columns.
        if (srcX < 0) srcX = 0;
        if (srcY < 0) srcY = 0;
        if (srcX + frameWidth > image.image.getWidth())
            frameWidth = image.image.getWidth() - srcX;
        if (srcY + frameHeight > image.image.getHeight())
            frameHeight = image.image.getHeight() - srcY;

        if (flipFlags == 0) {
            gfx.setClip(dstX, dstY, frameWidth, frameHeight);
            // Shifting the whole image by the source origin makes the clip window show exactly the
            // source rectangle; anchor 20 is top-left.
            gfx.drawImage(image.image, dstX - srcX, dstY - srcY, 20);
        }
        gfx.setClip(0, 0, this.clipWidth, this.clipHeight);
    }

}
