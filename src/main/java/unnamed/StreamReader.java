/*
 * Reads length bytes, decodes them as UTF-8 and splits them at each newline into the id-indexed
 * table; getString and get perform the same lookup as getText.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * The string table: UTF-8 text, the text of id n on line n.
 */
public class StreamReader {
    private String[] texts;

    public StreamReader(DataInputStream stream, int length) {
        Vector lines = new Vector();
        try {
            byte[] data = new byte[length];
            stream.readFully(data);
            String text = new String(data, "UTF-8");
            int start = 0;
            for (int end = text.indexOf('\n'); end >= 0; end = text.indexOf('\n', start)) {
                lines.addElement(text.substring(start, end));
                start = end + 1;
            }
            // The piece after the last newline is kept, so text ending in a newline gives an empty
            // last entry, and text with no newline gives one entry.
            lines.addElement(text.substring(start));
        } catch (Exception e) {
            e.printStackTrace();
        }
        texts = new String[lines.size()];
        lines.copyInto(texts);
    }

    public String getText(int id) {
        // An id outside the table gives null, as does every id if reading failed.
        return id >= 0 && id < texts.length ? texts[id] : null;
    }

    public String getString(int id) {
        return getText(id);
    }

    public String get(int id) {
        return getText(id);
    }
}
