/*
 * Measures and draws text with either a set of bitmap glyph Frames or, when none are set, the
 * phone's default font. The glyph array doubles as a header: entry 0 gives the line height, 1 the
 * baseline, 2 the advance for characters with no glyph, 3 a marker for delta-coded character codes
 * and 6 a flags word. Lookups try the optional charMap, then binary-search the array by code,
 * which therefore must be sorted by code. String-based calls copy into one static char buffer
 * shared by all instances before measuring or drawing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextFont {
	private static char[] charBuffer;

	private Font font;
	private int tracking = 1;
	private boolean useColor;
	private int textColor;
	private boolean measurePending;
	private Frame[] glyphs;
	private IntKeyMap charMap;

	public TextFont() {
		this.font = Font.getFont(0, 0, 0);
	}

	public boolean hasGlyphs() {
		return this.glyphs != null;
	}

	public Frame[] getGlyphs() {
		return this.glyphs;
	}

	public void setGlyphs(Frame[] frames) {
		this.glyphs = frames;
		// The marker is 255 only until the first decode, which sets it to 0, so a second call
		// leaves the codes alone.
		if (this.glyphs == null || frames[3].value != 255) {
			return;
		}
		// character codes are stored as deltas; rebuild them as running sums
		frames[3].value = 0;
		short cursor = 0;
		for (int i = 0; i < frames.length; ++i) {
			Frame f = frames[i];
			// Each frame's left and top hold the high and low bytes of its code delta, header
			// frames included. Deltas 65 then 1 give codes 65 and 66, and the real left and top
			// are then moved in from code and prev.
			cursor += (f.left << 8) + (f.top & 0xFF);
			f.left = f.code;
			f.top = f.prev;
			f.code = cursor;
		}
	}

	public Frame findGlyph(char ch) {
		Frame result = null;
		if (this.glyphs != null) {
			if (this.charMap != null) {
				result = (Frame) this.charMap.get(ch);
			}
			if (result == null) {
				int lo = 0;
				int hi = this.glyphs.length - 1;
				while (lo <= hi) {
					// The addition binds before the shift. Searching 'B' (66) among codes {32, 65,
					// 66} probes index 1 (65), moves lo to 2, then matches at index 2.
					int mid = lo + hi >> 1;
					char code = (char) this.glyphs[mid].code;
					if (code < ch) {
						lo = mid + 1;
					} else if (code > ch) {
						hi = mid - 1;
					} else {
						return this.glyphs[mid];
					}
				}
			}
		}
		return result;
	}

	public int getBaselinePosition() {
		int result = 0;
		if (this.glyphs != null) {
			result = this.glyphs[1].value;
		} else if (this.font != null) {
			result = this.font.getBaselinePosition();
		}
		return result;
	}

	public boolean hasFlags() {
		return this.getFlags() != 0;
	}

	private int getFlags() {
		short flags = 0;
		if (this.glyphs != null) {
			flags = this.glyphs[6].value;
		}
		return flags;
	}

	public int getHeight() {
		int h = 0;
		if (this.glyphs != null) {
			h = this.glyphs[0].value;
		} else if (this.font != null) {
			h = this.font.getHeight();
		}
		return h;
	}

	public int charWidth(char ch) {
		ensureBuffer(1);
		charBuffer[0] = ch;
		return this.measureChars(charBuffer, 0, 1);
	}

	public int stringWidth(String s) {
		return this.measureText(s, 0, s.length());
	}

	public int measureText(String s, int offset, int count) {
		copyToBuffer(s, offset, count);
		return this.measureChars(charBuffer, 0, count);
	}

	public int measureChars(char[] buf, int offset, int count) {
		int total = 0;
		if (this.glyphs != null) {
			int end = count + offset;
			while (offset < end) {
				Frame f = this.findGlyph(buf[offset]);
				// A character with no glyph still takes the default advance. For "AxB" with A and
				// B at 7 and default 5, the total is 19.
				total += f != null ? f.advance : this.glyphs[2].value;
				++offset;
			}
		} else if (count != 0 && this.font != null) {
			total = this.font.charsWidth(buf, offset, count);
		}
		return total;
	}

	private int leftBearing(char[] buf, int offset) {
		short result = 0;
		if (this.glyphs != null && offset < buf.length) {
			Frame f = this.findGlyph(buf[offset]);
			if (f != null) {
				result = f.left;
			}
		}
		return result;
	}

	private int measureKerned(char[] buf, int offset, int count, int kern) {
		if (this.glyphs != null) {
			int end = count + offset;
			int total = 0;
			int x = 0;
			while (offset < end) {
				Frame f = this.findGlyph(buf[offset]);
				if (f != null) {
					// The total is the right edge of the last found glyph, not the sum of
					// advances. Two glyphs of advance 6 where the second has left 1 and right 5
					// give 6+1+5 = 12.
					total = x + (f.left + f.right);
					x += f.advance;
				} else {
					x += this.glyphs[2].value;
				}
				++offset;
			}
			// A negative kern, which is the first glyph's left bearing when called from drawChars,
			// is added back onto the width.
			if (kern < 0) {
				total -= kern;
			}
			return total;
		}
		return this.measureChars(buf, offset, count);
	}

	public int charExtent(char ch) {
		ensureBuffer(1);
		charBuffer[0] = ch;
		return this.textExtentChars(charBuffer, 0, 1);
	}

	public int stringExtent(String s) {
		return this.textExtent(s, 0, s.length());
	}

	public int textExtent(String s, int offset, int count) {
		copyToBuffer(s, offset, count);
		return this.textExtentChars(charBuffer, 0, count);
	}

	public int textExtentChars(char[] buf, int offset, int count) {
		int inset = 0;
		// The flag is one-shot: only the next extent after it is set subtracts the highest glyph
		// top, and that call clears it.
		if (this.measurePending) {
			this.measurePending = false;
			inset = this.minTop(buf, offset, count);
		}
		return this.maxBottom(buf, offset, count, inset);
	}

	private int minTop(char[] buf, int offset, int count) {
		int result = 0;
		if (this.glyphs != null) {
			int best = Integer.MAX_VALUE;
			int end = count + offset;
			for (int i = offset; i < end; ++i) {
				Frame f = this.findGlyph(buf[i]);
				if (f != null && best > f.top) {
					best = f.top;
				}
			}
			// With no known glyph in the range the top offset counts as 0.
			if (best == Integer.MAX_VALUE) {
				best = 0;
			}
			result = best;
		}
		return result;
	}

	private int maxBottom(char[] buf, int offset, int count, int inset) {
		int h = 0;
		if (this.glyphs != null) {
			int best = 0;
			int end = count + offset;
			for (int i = offset; i < end; ++i) {
				Frame f = this.findGlyph(buf[i]);
				if (f != null) {
					// A glyph's bottom edge is its top offset plus its bottom value. The extent is
					// the lowest such edge among the characters.
					int bottom = f.top + f.bottom;
					if (best < bottom) {
						best = bottom;
					}
				}
			}
			return best - inset;
		}
		if (this.font != null) {
			h = this.font.getHeight();
		}
		return h;
	}

	public void drawTextAligned(Graphics g, String s, int x, int y, int anchor) {
		int len = s.length();
		copyToBuffer(s, 0, len);
		this.drawChars(g, charBuffer, 0, len, x, y, anchor);
	}

	public void drawText(Graphics g, String s, int offset, int count, int x, int y, int anchor) {
		copyToBuffer(s, offset, count);
		this.drawChars(g, charBuffer, 0, count, x, y, anchor);
	}

	public void drawChars(Graphics g, char[] buf, int offset, int count, int x, int y, int anchor) {
		// Bits 64 and 32 match the MIDP BASELINE and BOTTOM anchors, so y is moved up to the top
		// edge.
		if ((anchor & 64) != 0) {
			y -= this.getBaselinePosition();
		} else if ((anchor & 32) != 0) {
			y -= this.getHeight();
		}
		if ((anchor & 9) != 0) {
			int bias = this.leftBearing(buf, offset);
			// When the header flags are non-zero, the width is the plain sum of advances rather
			// than the kerned right edge.
			int w = this.hasFlags() ? this.measureChars(buf, offset, count) : this.measureKerned(buf, offset, count, bias);
			// Bits 8 and 1 match the RIGHT and HCENTER anchors. The shift by anchor&1 halves the
			// width for HCENTER only, so a 40-wide string moves x left by 20 when centred and by
			// 40 when right-aligned.
			x -= w >> (anchor & 1);
		}
		if (this.glyphs != null) {
			int end = count + offset;
			for (int i = offset; i < end; ++i) {
				Frame f = this.findGlyph(buf[i]);
				if (f != null) {
					f.draw(g, x, y, 0);
					x += f.advance;
				} else {
					x += this.glyphs[2].value;
				}
			}
		} else if (count != 0 && this.font != null) {
			if (g.getFont() != this.font) {
				g.setFont(this.font);
			}
			// the phone's font is drawn in black or white, whichever stands out from the colour last painted
			int last = g.getColor();
			// This weighs red 3, green 6 and blue 1. White gives 2550, which is above 1280, so
			// text goes black, and black gives 0, so text goes white.
			this.textColor = (last >> 16 & 0xFF) * 3 + (last >> 8 & 0xFF) * 6 + (last & 0xFF) > 1280 ? 0 : 0xFFFFFF;
			this.useColor = true;
			int saveColor = 0;
			if (this.useColor) {
				saveColor = g.getColor();
				if ((saveColor &= 0xFFFFFF) != this.textColor) {
					g.setColor(this.textColor);
				}
			}
			// Anchor 20 is TOP|LEFT, because x and y were already adjusted for the requested
			// anchor above.
			g.drawChars(buf, offset, count, x, y, 20);
			if (this.useColor && saveColor != this.textColor) {
				g.setColor(saveColor);
			}
		}
	}

	private void ensureBuffer(int size) {
		// The buffer only grows and is never shrunk.
		if (charBuffer == null || charBuffer.length < size) {
			charBuffer = new char[size];
		}
	}

	private void copyToBuffer(String s, int offset, int count) {
		ensureBuffer(count);
		s.getChars(offset, offset + count, charBuffer, 0);
	}
}
