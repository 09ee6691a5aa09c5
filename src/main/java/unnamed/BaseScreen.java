package unnamed;

/**
 * Name entry: digits typed on the keypad become letters by multi-tap; the left softkey ends the entry.
 */
public class BaseScreen {
    public boolean cursorVisible;
    public boolean hashPressed;
    private final T9Input t9 = new T9Input();
    private StringBuffer text = new StringBuffer();
    private boolean active;
    private boolean editing;
    private long lastKeyTime;

    public BaseScreen(GameScreen context) {
    }

    // starts an entry holding the given text
    public void setText(String s) {
        text = new StringBuffer(s);
        active = true;
        editing = true;
        t9.setActive(true);
    }

    public void onKey(int key) {
        if (!editing) {
            return;
        }
        if (key == 27) {
            editing = false;
            return;
        }
        long now = System.currentTimeMillis();
        t9.tick((int) Math.min(now - lastKeyTime, 10000));
        lastKeyTime = now;
        t9.onKey(key);
        t9.tick(0);
        char ch = t9.getOutputChar();
        if (ch != 0) {
            if (t9.isOutputRepeat() && text.length() > 0) {
                text.setCharAt(text.length() - 1, ch);
            } else {
                text.append(ch);
            }
        }
    }

    public boolean isInputActive() {
        return active;
    }

    public boolean isEditing() {
        return editing;
    }

    public String getInputText() {
        return text.toString();
    }

    // takes the ended entry's text; the entry is then closed until setText starts another
    public String getEnteredText() {
        active = false;
        return text.toString();
    }
}
