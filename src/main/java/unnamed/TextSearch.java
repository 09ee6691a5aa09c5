/*
 * Two string helpers: a backward search for one character within a range, and replacement of every
 * occurrence of a substring inside a StringBuffer.
 */
package unnamed;

public class TextSearch {
    // the last index of ch in text between from (inclusive) and to (exclusive), or -1
    public static int findChar(String text, char ch, int from, int to) {
        for (int i = Math.min(to, text.length()) - 1; i >= from; i--) {
            if (text.charAt(i) == ch) {
                return i;
            }
        }
        return -1;
    }

    public static void replace(StringBuffer buffer, String from, String to) {
        String text = buffer.toString();
        int at = text.indexOf(from);
        if (at < 0) {
            return;
        }
        // Matches are taken left to right without overlap: replacing "aa" with "b" in "aaa" gives
        // "ba". If there is no match, the buffer is left untouched.
        buffer.setLength(0);
        int start = 0;
        for (; at >= 0; at = text.indexOf(from, start)) {
            buffer.append(text.substring(start, at)).append(to);
            start = at + from.length();
        }
        buffer.append(text.substring(start));
    }
}
