/*
 * Turns phone keypad presses into characters by multi-tap: pressing the same digit again within
 * 750 ms cycles through that key's letters. onKey converts a key and stores the result as pending.
 * tick, called with the elapsed milliseconds, counts the timeout down and moves the pending
 * character to outputChar, where getOutputChar reads it. '*' toggles capitals, which reset turns
 * on, and '#' gives a space.
 */
package unnamed;

public class T9Input {

    /**
     * Indexed by digit. Presses of one key cycle through its string, so key 2 gives a, b, c, 2 and
     * then wraps back to a.
     */
    private static final String[] keyMap = {
            "0",
            "111",
            "abc2",
            "def3",
            "ghi4",
            "jkl5",
            "mno6",
            "pqrs7",
            "tuv8",
            "wxyz9"
    };

    private volatile boolean active;
    public boolean keyChanged;
private int capsState;
    private boolean outputRepeat;
    private char outputChar;

    private int prevKey;
    private int lastKey;
    private int capsMode;
    private char pendingChar;
    public int timeout;
    private int letterIndex;
    private boolean commitPending;
    private boolean repeatFlag;

    public T9Input() {
        active = false;
        keyChanged = false;
    }

    public void setActive(boolean active) {
        this.active = active;
        reset();
    }

    /**
     * Leaves capitals on (capsMode 1) and clears every pending key and character.
     */
    public void reset() {
        commitPending = false;
        keyChanged = false;
        letterIndex = lastKey = prevKey = 0;
        capsMode = 1;
        pendingChar = 0;
        repeatFlag = false;
        capsState = 1;
        outputChar = 0;
        repeatFlag = outputRepeat = false;
    }

    public char getOutputChar() {
        return outputChar;
    }

    public boolean isOutputRepeat() {
        return outputRepeat;
    }

    /**
     * Publishes the character from the last onKey for one tick; the next tick replaces it with 0
     * unless another key has arrived.
     */
    public void tick(int msElapsed) {
        if (active) {
            if (timeout > 0) {
                timeout -= msElapsed;
            }

            if (commitPending && timeout <= 0)
                commitPending = false;

            capsState = capsMode;
            outputChar = pendingChar;
            pendingChar = 0;

            outputRepeat = repeatFlag;
            repeatFlag = false;

            keyChanged = false;
            // prevKey lets processKey tell that a press repeats the key already seen at the
            // previous tick.
            prevKey = lastKey;
        }
    }

    /**
     * Returns 0 when the key became a character, otherwise the code unchanged. Codes 8 and 10 go
     * into pendingChar along with printable codes.
     */
    public int onKey(int keyCode) {
        if (keyCode == 0 || !active)
            return keyCode;

        keyCode = processKey(keyCode);
        if ((keyCode >= 32 && keyCode <= 127) ||
                (keyCode == 8 || keyCode == 10)) {
            pendingChar = (char) keyCode;
            if (pendingChar >= 'a' && pendingChar <= 'z' && capsMode == 1) {
                // With capitals on, 'b' becomes 'B' by subtracting 32.
                pendingChar -= ('a' - 'A');
            }
            if (timeout <= 0) {
                commitPending = false;
            }
            keyCode = 0;
        }
        return keyCode;
    }

    private int processKey(int keyCode) {
        if (keyCode == '*') {
            nextCapsMode();
            keyCode = 0;
            letterIndex = 0;
            timeout = 0;
        } else if (keyCode == '#') {
            keyCode = ' ';
            letterIndex = 0;
            timeout = 0;
        } else if (keyCode >= '0' && keyCode <= '9') {
            String map = keyMap[keyCode - '0'];
            // A repeat counts only within the 750 ms set by the previous press; after that, the
            // same key starts again at its first letter.
            if (keyCode == lastKey && timeout > 0 && true) {
                letterIndex++;
                if (letterIndex >= map.length()) {
                    letterIndex = 0;
                }

                if (prevKey == keyCode) {
                    repeatFlag = true;
                }
            } else {
                lastKey = keyCode;
                letterIndex = 0;
                keyChanged = true;
            }

            keyCode = map.charAt(letterIndex);
            timeout = 750;
        } else {
            letterIndex = 0;
            timeout = 0;
        }
        return keyCode;
    }

    /**
     * Toggles capsMode between 1 (capitals) and 0.
     */
    private void nextCapsMode() {
        capsMode++;
        if (capsMode > 1) {
            capsMode = 0;
        }
        commitPending = false;
    }
}
