/*
 * Word-wraps a string to a pixel width with a given font and draws the resulting lines. layout
 * must run before draw: it stores each line as a start and length pair in lineRanges, and draw
 * walks those pairs from the first line inside the clip. reset empties the layout, after which
 * draw does nothing until layout runs again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextLayout {
    private static final char[] breakChars = new char[]{' ', '@', '-'};
    private Connection gameCanvas;

    private int extraHeight;
    private String text;
    private short[] lineRanges;
    private char[] delimiters;

    private int maxWidth;

    private TextFont font;
    private int fontHeight;

    private int alpha = 255;

    public TextLayout(Connection canvas) {
        gameCanvas = canvas;
        reset();
    }

    public void draw(Graphics g, int x, int y, int align) {
        if (text != null) {
            // Glyph frames get this layout's alpha before drawing whenever it differs from 255.
            if (font.hasGlyphs() && alpha != 255) {
                setAlpha(font.getGlyphs(), alpha);
            }

            int drawY = y;
            int drawX;
            // Horizontal centre (1) and right (8) anchors are placed within maxWidth, so lines are
            // centred or right-aligned inside the layout box rather than on x.
            if ((align & 1) == 1) {
                drawX = x + (maxWidth >> 1);
            } else if ((align & 8) == 8) {
                drawX = x + maxWidth;
            } else {
                drawX = x;
            }

            int clipY = g.getClipY();
            int clipHeight = g.getClipHeight();
            int lineHeight = getLineHeight();
            int clipBottom = clipY + clipHeight;
            int startLine;
            // Lines wholly above the clip are skipped. Example: y 10, clip top 50, line height 12
            // gives startLine 3 and the first line drawn at 46.
            if (y < clipY) {
                startLine = (clipY - y) / lineHeight;
                drawY += startLine * lineHeight;
            } else {
                startLine = 0;
            }

            // Each line takes two entries, so line n starts at index 2n; drawing stops once a line
            // would start below the clip.
            for (int i = startLine << 1; i < lineRanges.length && drawY <= clipBottom; i += 2) {
                short start = lineRanges[i];
                short length = lineRanges[i + 1];
                if (length > 0) {
                    font.drawText(g, text, start, length, drawX, drawY, align);
                }

                drawY += lineHeight;
            }
        }
    }

    // First pass counts the lines, second pass stores start/length pairs
    public int layout(TextFont font, String text, int maxWidth) {
        this.text = text;
        this.maxWidth = maxWidth;
        int textLength = text.length();
        this.font = font;
        this.fontHeight = this.font.getHeight();
        short[] buffer = (short[]) null;

        // Pass 0 runs with no buffer and only counts; pass 1 writes into a buffer sized from that
        // count, so both passes must break lines identically.
        for (int pass = 0; pass < 2; ++pass) {
            int lineIndex = 0;

            int start;
            int end;
            int lineBreak;
            int skipCount;
            // The next line starts right after end, plus skipCount when the break consumed a space
            // or a newline (two for \r\n).
            for (start = 0; start < textLength; start = end + (lineBreak != 0 ? skipCount : 0)) {
                end = start;
                lineBreak = 0;
                skipCount = 1;

                int charWidth;
                for (int currentWidth = 0; currentWidth <= maxWidth && end < textLength; currentWidth += charWidth, ++end) {
                    char ch = text.charAt(end);
                    // A space at the start of a line is skipped.
                    if (start == end && ch == ' ') {
                        ++start;
                        ++end;
                        if (end >= textLength) {
                            break;
                        }

                        ch = text.charAt(end);
                    }

                    if (ch == '\n' || ch == '\r') {
                        skipCount = 1;
                        if (ch == '\r' && end + 1 < textLength
                                && text.charAt(end + 1) == '\n') {
                            skipCount = 2;
                        }

                        lineBreak = 1;
                        break;
                    }

                    charWidth = this.font.charWidth(ch);
                    // A character that would overflow ends the line unless it is the first, so
                    // every line holds at least one character even when wider than maxWidth.
                    if (currentWidth + charWidth > maxWidth && end > start) {
                        break;
                    }
                }

                if (lineBreak == 0 && end < textLength) {
                    int lastSpace = -1;
                    int i = 0;

                    char delim;
                    for (; i < this.delimiters.length; ++i) {
                        delim = this.delimiters[i];
                        // Keeps the largest index found for any delimiter between start+1 and end.
                        int index = TextSearch.findChar(text, delim, start + 1, end);
                        if (lastSpace < index) {
                            // A hyphen followed by a digit is a minus sign, not a break point
                            if (delim != '-' || index + 1 >= textLength
                                    || !Character.isDigit(text.charAt(index + 1))) {
                                lastSpace = index;
                            }
                        }
                    }

                    if (lastSpace != -1 && lastSpace > start && lastSpace < end) {
                        end = lastSpace;
                        delim = text.charAt(lastSpace);
                        // A space break drops the space from both lines; an @ or hyphen stays at
                        // the end of the current line.
                        if (delim == ' ') {
                            lineBreak = 1;
                        } else {
                            ++end;
                            lineBreak = 0;
                        }
                    }
                }

                if (buffer != null) {
                    // Starts and lengths are held as short, so positions beyond 32767 do not fit.
                    buffer[lineIndex] = (short) start;
                    buffer[lineIndex + 1] = (short) (end - start);
                }

                lineIndex += 2;
            }

            if (buffer == null) {
                // Empty text leaves the count at zero, giving an empty layout with zero lines.
                buffer = new short[lineIndex];
            }
        }

        lineRanges = buffer;
        return getLineCount();
    }

    public int getHeight() {
        // Total height is lines times font height plus spacing; e.g. 3 lines of 12 pixels give 36.
        return getLineHeight() * getLineCount();
    }

    public int getLineCount() {
        return lineRanges.length >> 1;
    }

    public int getLineHeight() {
        return fontHeight + extraHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void reset() {
        text = null;
        extraHeight = 0;
        fontHeight = 0;
        maxWidth = 0;
        font = null;
        lineRanges = new short[0];
        delimiters = breakChars;
    }

    private static void setAlpha(Frame[] frames, int alpha) {
        Frame.prepare(frames);

        for (int i = 0; i < frames.length; ++i) {
            frames[i].setAlpha(alpha);
        }

    }
}
