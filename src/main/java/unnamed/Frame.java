/*
 * All frames of a set share the one image given by load. Each frame draws its source rectangle at
 * (x, y) plus its left and top offset, and draws through its faded copy once setFaded has run.
 * Mirroring flips both the image region, through TRANSFORMS, and the offset; xorPixels mirrors raw
 * pixel arrays in the same way.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image region of a frame set (a font's glyph, a HUD button). Flags bit 1 mirrors it
 * left to right, bit 2 top to bottom.
 */
public class Frame {
    /**
     * Indexed by the two mirror bits. The entries are the Sprite transforms NONE, MIRROR,
     * MIRROR_ROT180 and ROT180, so bit 2 alone gives an upside-down image.
     */
    private static final int[] TRANSFORMS = {0, 2, 1, 3};

    public short value;
    public short left;
    public short top;
    public short code;
    public short prev;
    public short advance;
    public short right;
    public short bottom;
    public int width;
    public int height;
    public int srcX;
    public int srcY;
    public Image image;
    private FadedImage faded;

    // the ten values in the order the frame set stores them
    public void setValues(short[] v) {
        left = v[0];
        top = v[1];
        srcX = v[2];
        srcY = v[3];
        width = right = v[4];
        // width and right both take v[4]; height and bottom both take v[5].
        height = bottom = v[5];
        code = v[6];
        prev = v[7];
        advance = v[8];
        value = v[9];
    }

    public static void load(Frame[] frames, int imageId, byte[] extraData, DataInputStream altStream) throws java.io.IOException {
        Image image = altStream != null ? Image.createImage(altStream) : ResourceLoader.loadImage(imageId, extraData);
        for (int i = 0; i < frames.length; i++) {
            frames[i].image = image;
        }
    }

    public void draw(Graphics g, int x, int y, int flags) {
        if (faded != null) {
            faded.paint(g, x, y, flags);
        } else {
            paint(g, x, y, flags);
        }
    }

    public void paint(Graphics g, int x, int y, int flags) {
        g.drawRegion(image, srcX, srcY, width, height, TRANSFORMS[flags & 3], x + offsetX(flags), y + offsetY(flags), Graphics.TOP | Graphics.LEFT);
    }

    public int offsetX(int flags) {
        // When mirrored, the offset is reflected about x: left 3 and width 10 give -13, so the
        // region covers -13 to -3 instead of 3 to 13.
        return (flags & 1) == 0 ? left : -left - width;
    }

    public int offsetY(int flags) {
        return (flags & 2) == 0 ? top : -top - height;
    }

    // the frame is drawn through its faded copy from now on
    public void setFaded(FadedImage copy) {
        copy.left = left;
        copy.top = top;
        copy.width = width;
        copy.height = height;
        copy.advance = advance;
        // The copy takes over the frame's placement and advance, so it draws at the same spot.
        faded = copy;
    }

    public void setAlpha(int alpha) {
        // Without a faded copy, the alpha is ignored.
        if (faded != null) {
            faded.setAlpha(alpha);
        }
    }

    public Frame withAlpha(int alpha) {
        FadedImage copy = new FadedImage(this);
        copy.setAlpha(alpha);
        return copy;
    }

    public static void prepare(Frame[] frames) {
        for (int i = 0; i < frames.length; i++) {
            // Frames without an image, or that already have a faded copy, are skipped.
            if (frames[i].faded == null && frames[i].image != null) {
                new FadedImage(frames[i]);
            }
        }
    }

    public static void xorPixels(int[] pixels, int w, int h, int flags) {
        for (int i = 0, n = w * h; i < n; i++) {
            int j = target(i, w, h, flags);
            // target is its own inverse, so each pair is swapped once, from its lower index, and a
            // pixel mapped onto itself stays put. With w = 3 and flag 1, row 0 swaps pixels 0 and
            // 2 and leaves pixel 1.
            if (j > i) {
                int t = pixels[i];
                pixels[i] = pixels[j];
                pixels[j] = t;
            }
        }
    }

    public static void xorPixels(byte[] pixels, int w, int h, int flags) {
        for (int i = 0, n = w * h; i < n; i++) {
            int j = target(i, w, h, flags);
            if (j > i) {
                byte t = pixels[i];
                pixels[i] = pixels[j];
                pixels[j] = t;
            }
        }
    }

    // where pixel i goes when the frame is mirrored by flags
    private static int target(int i, int w, int h, int flags) {
        int x = i % w;
        int y = i / w;
        if ((flags & 1) != 0) {
            x = w - 1 - x;
        }
        if ((flags & 2) != 0) {
            y = h - 1 - y;
        }
        return y * w + x;
    }
}
