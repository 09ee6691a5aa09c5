/*
 * Holds one Image with its width and height cached as shorts; destroy clears them and load refills
 * them from a resource id.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class LoadedImage
{
    public Image image;
    public short width;
    public short height;
    
    public LoadedImage() {
        this.destroy();
    }
    
    public void destroy() {
        this.image = null;
        this.width = 0;
        this.height = 0;
    }
    
    /**
     * Returns false if no image is built; the fields then stay cleared by the first destroy, so
     * both sizes read 0.
     */
    public boolean load(final int n, final Object o) {
        this.destroy();
        final byte[] bytes = ResourceLoader.readBytes(n);
        Connection.prepare(bytes);
        this.image = ResourceLoader.loadImage(n, bytes);
        if (this.image != null) {
            this.width = (short)this.image.getWidth();
            this.height = (short)this.image.getHeight();
            return true;
        }
        return false;
    }
}
