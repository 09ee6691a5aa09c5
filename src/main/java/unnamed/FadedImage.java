package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Frame with alpha transparency support.
 */
class FadedImage extends Frame {
    /**
     * Stored as a byte, so -1 means 255 (opaque) and 0 means nothing is painted.
     */
    private byte alpha = -1;
    /**
     * Zero means no alpha has been baked into pixels yet, which triggers computeAlphaMask on the
     * first non-opaque paint.
     */
    private byte appliedAlpha;
    private byte tint;
    private int[] pixels;
    private byte[] alphaMask;

    /**
     * Copies the pixels of the given frame.
     *
     * @param src the source {@link Frame}
     */
    FadedImage(Frame src) {
        src.setFaded(this);
        clone(src);
    }

    private FadedImage() {
    }

    private void clone(Frame src) {
        ResourceLoader.ensureInit();
        pixels = new int[width * height];
        Connection.copyPixels(src.image, pixels, 0, width, src.srcX, src.srcY, width, height);
    }

    private void applyAlpha() {
        if (alpha == 0) {
            return;
        }
        // An opaque image needs no work. Otherwise the mask is built once, and every pixel then
        // carries alpha 255, which is recorded as -1.
        if (appliedAlpha == 0) {
            if ((alpha & 0xff) == 255) {
                return;
            }
            computeAlphaMask();
            appliedAlpha = -1;
        }
        if (alphaMask != null) {
            // Scales the saved alpha by (alpha+1)/256, so mask 255 with alpha 127 gives 255*128 >>
            // 8 = 127 in the top byte.
            int mult = ((alpha & 0xff) + 1) << 16;
            for (int i = pixels.length - 1; i >= 0; --i) {
                pixels[i] = (alphaMask[i] & 0xff) * mult & 0xff000000 | pixels[i] & 0xffffff;
            }

        } else {
            // Every non-key pixel's alpha byte equals appliedAlpha, so xoring with appliedAlpha ^
            // alpha turns it into alpha.
            int xor = (alpha ^ appliedAlpha) << 24;
            for (int i = pixels.length - 1; i >= 0; --i) {
                // The 0xff00ff key marks fully transparent pixels, whose alpha must stay zero.
                if (pixels[i] == 0xff00ff) {
                    continue;
                }
                pixels[i] ^= xor;
            }
        }
        appliedAlpha = alpha;
    }

    /**
     * Keeps a per-pixel copy of alpha only when some pixel is partly transparent. Otherwise pixels
     * are normalised to alpha 255 or to the 0xff00ff key.
     */
    private void computeAlphaMask() {
        // Find out whether the image has alpha data or only the transparency index.
        boolean fullAlpha = false;
        for (int i = pixels.length - 1; i >= 0; --i) {
            int alpha = pixels[i] >>> 24;
            if (alpha != 0 && alpha != 255) {
                fullAlpha = true;
                break;
            }
        }
        if (fullAlpha) {
            // Allocate an 8-bit alpha array.
            this.alphaMask = new byte[pixels.length];
            // Copy the pixels' alpha.
            for (int i = pixels.length - 1; i >= 0; --i) {
                this.alphaMask[i] = (byte) (pixels[i] >>> 24);
            }
        } else {
            // Set the alpha bits before making the image transparent.
            for (int i = pixels.length - 1; i >= 0; --i) {
                int pixel = pixels[i];
                if ((pixel & 0xff000000) != 0) {
                    pixels[i] = 0xff000000 | (pixel & 0xffffff);
                } else {
                    pixels[i] = 0xff00ff;
                }
            }
        }
    }

    public void paint(Graphics dst, int x, int y, int anchor) {
        if (alpha == 0) {
            return;
        }
        paintInternal(dst, x + offsetX(anchor), y + offsetY(anchor), anchor);
    }

    private void paintInternal(Graphics dst, int x, int y, int anchor) {
        // The tint is keyed on the anchor value and applied before alpha on every paint where it
        // changed.
        if (tint != anchor) {
            applyTint(anchor);
        }
        if (alpha != appliedAlpha) {
            applyAlpha();
        }
        Connection.drawPixels(dst, pixels, 0, width, x, y, width, height, true);
    }

    /**
     * Sets the alpha component of the colors of this image.
     * Alpha component range is from 0 to 255.
     * 0 = transparent.
     * 1 = almost transparent.
     * 128 = half transparent and half opaque.
     * 255 = opaque
     *
     * @param alpha alpha value to set, range 0-255
     */
    public void setAlpha(int alpha) {
        // Keeps only the low 8 bits: 255 is stored as -1, and values outside 0-255 wrap.
        this.alpha = (byte) alpha;
    }

    public Frame getImage() {
        return this;
    }

    private void applyTint(int newTint) {
        // Passes the difference between the old and new tint, and the mask gets the same change as
        // the pixels.
        Frame.xorPixels(pixels, width, height, tint ^ newTint);
        if (alphaMask != null) {
            Frame.xorPixels(alphaMask, width, height, tint ^ newTint);
        }
        tint = (byte) newTint;
    }

    /**
     * Always reports opaque, whatever alpha is set.
     */
    public final boolean isOpaque() {
        return true;
    }
}
