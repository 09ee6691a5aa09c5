/*
 * Unit tests of parts that need no running game: text search and replace, the string table with
 * one id per line, rectangle overlap, multi-tap name entry, text wrapping, the glyph map, help
 * text bounds, the encoding of saved values and pixel mirroring. Each test builds its own inputs.
 * The scroll text test sets static fields of GameState and GameScreen, which keep their values for
 * later tests in the same run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class PartsTest {
    @Test
    public void textSearchFindsTheLastDelimiterInRangeAndReplacesEvery() {
        String text = "one two-three four";
        // findChar gives the last match from start up to but not including end. The '-' is at 7;
        // the spaces before 18 end at 13, those before 13 at 3, and none lie in 4 to 6, giving -1.
        assertEquals(7, TextSearch.findChar(text, '-', 0, 18));
        assertEquals(13, TextSearch.findChar(text, ' ', 1, 18));
        assertEquals(3, TextSearch.findChar(text, ' ', 1, 13));
        assertEquals(-1, TextSearch.findChar(text, ' ', 4, 7));
        StringBuffer help = new StringBuffer("a<br>b<br><br>c");
        // Every occurrence is replaced, including two in a row.
        TextSearch.replace(help, "<br>", "\n");
        assertEquals("a\nb\n\nc", help.toString());
    }

    @Test
    public void stringTableHoldsIdNOnLineN() throws Exception {
        // Line n holds id n. An empty line gives the empty string and UTF-8 is decoded; an id past
        // the last line or below 0 gives null.
        byte[] data = "Continue\nBack\n\nNo é".getBytes("UTF-8");
        StreamReader table = new StreamReader(new DataInputStream(new ByteArrayInputStream(data)), data.length);
        assertEquals("Back", table.getText(1));
        assertEquals("", table.getString(2));
        assertEquals("No é", table.get(3));
        assertNull(table.getText(4));
        assertNull(table.getText(-1));
    }

    @Test
    public void rectanglesThatOnlyTouchDoNotIntersect() {
        assertTrue(CollisionUtil.intersects(0, 0, 10, 10, 9, 9, 10, 10));
        assertFalse(CollisionUtil.intersects(0, 0, 10, 10, 10, 0, 10, 10));
        assertFalse(CollisionUtil.intersects(0, 0, 10, 10, 0, 10, 10, 10));
        assertTrue(CollisionUtil.intersects(0, 0, 100, 100, 40, 40, 5, 5));
    }

    @Test
    public void nameEntryMultiTapsAndEnds() {
        BaseScreen entry = new BaseScreen(null);
        entry.setText("");
        // 2, 2 typed quickly gives B, 3 gives D, # a space and 1 the digit; * switches between
        // capitals and small letters, so *2 gives a and *3 gives D.
        entry.onKey('2');
        entry.onKey('2');
        entry.onKey('3');
        entry.onKey('#');
        entry.onKey('1');
        assertEquals("BD 1", entry.getInputText());
        entry.onKey('*');
        entry.onKey('2');
        entry.onKey('*');
        entry.onKey('3');
        assertEquals("BD 1aD", entry.getInputText());
        assertTrue(entry.isEditing());
        // Key 27 ends editing, so the 4 after it is ignored; getEnteredText then closes the entry
        // until setText opens another.
        entry.onKey(27);
        entry.onKey('4');
        assertFalse(entry.isEditing());
        assertEquals("BD 1aD", entry.getEnteredText());
        assertFalse(entry.isInputActive());
        entry.setText("X");
        assertTrue(entry.isEditing() && entry.isInputActive());
    }

    @Test(timeout = 5000)
    public void textTooNarrowForOneCharacterTakesOneALine() {
        Frame[] glyphs = {new Frame(), new Frame(), new Frame(), new Frame()};
        glyphs[2].value = 10;
        TextFont font = new TextFont();
        font.setGlyphs(glyphs);
        // Glyph 2 is given a width of 10, wider than the 5 allowed; each of the three characters
        // then takes a line of its own, and the timeout fails a layout that never moves on.
        assertEquals(3, new TextLayout(null).layout(font, "WWW", 5));
    }

    @Test
    public void emptyCharacterMapHoldsNoGlyph() {
        // A new map returns null for a key it does not hold.
        assertNull(new IntKeyMap().get('W'));
    }

    @Test
    public void scrollTextFitsANarrowScreen() {
        // At width 176 the text bounds are 176 less two margins; setText with 3 and true narrows
        // them to 176 less five margins.
        GameState.screenWidth = 176;
        GameScreen.textRenderer = new TextFont();
        GameScreen.largeTiles = new Frame[] {new Frame(), new Frame(), new Frame(), new Frame()};
        ScrollText help = new ScrollText(null);
        assertEquals(176 - 2 * help.margin, help.textBounds.width);
        help.setText("Help", 3, true);
        assertEquals(176 - 5 * help.margin, help.textBounds.width);
    }

    @Test
    public void savedValuesReadBackAsWritten() {
        Connection.writeBuffer = new byte[64];
        Connection.writePos = 0;
        // A negative int and long, a long above 32 bits and a non-ASCII string read back
        // unchanged, and the read cursor ends where writing ended, so each reader takes exactly
        // the bytes its writer wrote.
        Connection.writeInt(-7);
        Connection.writeLong(1L << 40 | 5);
        Connection.writeString("Zoë");
        Connection.writeLong(-2);
        Connection.readBuffer = Connection.writeBuffer;
        Connection.readPos = 0;
        assertEquals(-7, Connection.readInt());
        assertEquals(1L << 40 | 5, Connection.readLong());
        assertEquals("Zoë", Connection.readString());
        assertEquals(-2, Connection.readLong());
        assertEquals(Connection.writePos, Connection.readPos);
    }

    @Test
    public void mirroredPixelsComeBackWhenMirroredAgain() {
        int[] pixels = {1, 2, 3, 4, 5, 6};
        // Flag 1 reverses each row, 2 swaps the rows top to bottom and 3 does both: [3, 2, 1, 6,
        // 5, 4] turned both ways gives [4, 5, 6, 1, 2, 3], and a 2 by 2 byte array has its two
        // rows swapped.
        Frame.xorPixels(pixels, 3, 2, 1);
        assertEquals("[3, 2, 1, 6, 5, 4]", java.util.Arrays.toString(pixels));
        Frame.xorPixels(pixels, 3, 2, 3);
        assertEquals("[4, 5, 6, 1, 2, 3]", java.util.Arrays.toString(pixels));
        byte[] alpha = {1, 2, 3, 4};
        Frame.xorPixels(alpha, 2, 2, 2);
        assertEquals("[3, 4, 1, 2]", java.util.Arrays.toString(alpha));
    }
}
