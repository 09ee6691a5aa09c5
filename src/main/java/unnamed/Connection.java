/*
 * Connects the MIDP canvas to the scenes. Phone keys are translated by gameKey, queued under the
 * canvas lock and handed to the SceneManager when updateKeys runs, while touch goes straight to
 * InputQueue. The loop thread starts on the first showNotify and keeps checking orientation,
 * painting synchronously through paintFrame and running the sound player every 10 ms until
 * setState(3) stops it. Saved data lives in one record store that is opened lazily into session.
 * The static read and write cursors serialize big-endian numbers and strings into buffers the
 * caller provides.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The canvas and the engine under the scenes: a loop thread that polls the input, paints a frame
 * and lets the sound player start what was requested, until the program ends.
 */
public abstract class Connection extends Canvas implements Runnable {
    /**
     * Set by the constructor to the most recently built canvas, so static code can reach it.
     */
    public static Connection instance;
    // the open record store; null until one has been saved or read
    public static RecordStore session;

    /**
     * Cursor pairs for the static codecs: callers set a buffer and its position, and each read or
     * write moves the position past the bytes it used. Running past the end of the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] readBuffer;
    public static int readPos;
    public static byte[] writeBuffer;
    public static int writePos;
    /**
     * Source for readRawByte, which moves forward one byte per call.
     */
    public static byte[] pageData;
    public static int pageOffset;

    public boolean soundOn;
    public SoundControl soundPlayer;

    private final MIDlet midlet;
    private Thread loop;
    /**
     * Cleared only by setState(3). It is volatile so the loop thread sees the change and ends
     * after its current pass.
     */
    private volatile boolean running = true;
    private boolean hidden;
    private boolean soundResume;
    private StreamReader strings;
    // key events from the phone, handed to the scenes on the loop thread: code, then 1 pressed / 0 released
    private final int[] keyQueue = new int[64];
    /**
     * Counts ints, not events: each event takes two slots, so at most 32 events fit between
     * updateKeys calls and any later ones are dropped.
     */
    private int keyCount;

    public Connection(MIDlet midlet) {
        this.midlet = midlet;
        instance = this;
        setFullScreenMode(true);
        InputQueue.reset();
    }

    public abstract void checkOrientation();

    public abstract void paintFrame(Graphics g);

    /**
     * serviceRepaints makes the paint happen on this thread before the sound player runs, so each
     * pass paints at most one frame. The 10 ms sleep keeps the loop from spinning.
     */
    public void run() {
        while (running) {
            checkOrientation();
            repaint();
            serviceRepaints();
            if (soundPlayer != null) {
                soundPlayer.run();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        // After shutdown, a pending paint draws nothing.
        if (running) {
            paintFrame(g);
        }
    }

    public void handleEvent(int event) {
        // In this class only event 1, sent on hide, has an effect: queued keys are dropped, so a
        // press made before hiding is not delivered later.
        if (event == 1) {
            clearKeys();
        }
    }

    public void showNotify() {
        hidden = false;
        // The loop thread is created once, on the first show; later shows reuse it.
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
        handleEvent(2);
        // soundResume is recorded by syncSound while the canvas is visible; when it is set, event
        // 5 is passed on after event 2.
        if (soundResume) {
            handleEvent(5);
        }
    }

    public void hideNotify() {
        hidden = true;
        handleEvent(1);
    }

    protected void sizeChanged(int w, int h) {
        InputQueue.refreshClip();
    }

    public void onShown() {
        InputQueue.refreshClip();
    }

    // 1: the screen is turned the wrong way and takes no touch; 2: turned back
    public void setOrientation(int mode) {
        InputQueue.setIgnoring(mode == 1);
        InputQueue.refreshClip();
    }

    public void setState(int state) {
        // Only state 3 acts, and only once. running is cleared first, so a second call does
        // nothing; then the sound player closes before the MIDlet is destroyed.
        if (state == 3 && running) {
            running = false;
            if (soundPlayer != null) {
                soundPlayer.shutdown();
            }
            midlet.notifyDestroyed();
        }
    }

    // the player's sound choice is kept while the canvas is hidden, to be given back when shown
    public void syncSound(boolean changed) {
        // While the canvas is hidden, soundResume is left alone, so showNotify sees the choice
        // made before hiding.
        if (changed && !hidden) {
            soundResume = soundOn;
        }
    }

    public void platformRequest(String url) throws Exception {
        midlet.platformRequest(url);
    }

    /**
     * Must run before getText, which reads from the reader loaded here.
     */
    public void initMode(int textId) {
        strings = ResourceLoader.openReader(textId);
    }

    public String getText(int id) {
        return strings.getText(id);
    }

    public int getTextHeight() {
        return GameScreen.textRenderer.getHeight();
    }

    public int getCanvasWidth() {
        return getWidth();
    }

    public int getCanvasHeight() {
        return getHeight();
    }

    /**
     * The view is the whole canvas, placed at the origin.
     */
    public int getViewX() {
        return 0;
    }

    public int getViewY() {
        return 0;
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    protected void keyPressed(int keyCode) {
        queueKey(keyCode, 1);
    }

    protected void keyReleased(int keyCode) {
        queueKey(keyCode, 0);
    }

    protected void pointerPressed(int x, int y) {
        InputQueue.push((byte) 0, x, y, (byte) 1, System.currentTimeMillis());
    }

    protected void pointerDragged(int x, int y) {
        InputQueue.push((byte) 0, x, y, (byte) 2, System.currentTimeMillis());
    }

    protected void pointerReleased(int x, int y) {
        InputQueue.push((byte) 0, x, y, (byte) 3, System.currentTimeMillis());
    }

    /**
     * Synchronized with updateKeys and clearKeys, because the phone's event thread adds keys while
     * the loop thread drains them. Keys that gameKey maps to 0 are ignored.
     */
    private synchronized void queueKey(int keyCode, int pressed) {
        int code = gameKey(keyCode);
        if (code != 0 && keyCount < keyQueue.length) {
            keyQueue[keyCount++] = code;
            keyQueue[keyCount++] = pressed;
        }
    }

    // the scenes' key codes: digits first, then the softkeys and the game actions
    int gameKey(int keyCode) {
        // Digits map to 16 through 25; for example, KEY_NUM5 gives 21. Key codes -6 and -7 become
        // 27 and 29, and any key without a mapping returns 0.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 16 + keyCode - KEY_NUM0;
        }
        switch (keyCode) {
        case KEY_POUND:
            return 3;
        case -6:
            return 27;
        case -7:
            return 29;
        }
        // Only keys not matched above reach getGameAction, so a digit that is also a game key
        // stays a digit.
        switch (getGameAction(keyCode)) {
        case UP:
            return 1;
        case DOWN:
            return 6;
        case LEFT:
            return 2;
        case RIGHT:
            return 5;
        case FIRE:
            return 8;
        }
        return 0;
    }

    public synchronized void updateKeys() {
        // Events reach the SceneManager in arrival order, presses and releases alike, and then the
        // queue is emptied.
        for (int i = 0; i < keyCount; i += 2) {
            if (keyQueue[i + 1] == 1) {
                BaseCanvas.sceneManager.keyPressed(keyQueue[i]);
            } else {
                BaseCanvas.sceneManager.keyReleased(keyQueue[i]);
            }
        }
        keyCount = 0;
    }

    public synchronized void clearKeys() {
        keyCount = 0;
    }

    public byte[] loadRecord(int id) {
        try {
            // Opened without creating. If there is no store yet, or anything fails, such as a
            // missing record, the result is null.
            if (session == null) {
                session = RecordStore.openRecordStore("PaperDelivery", false);
            }
            return session.getRecord(id);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveRecord(int id, byte[] data) {
        try {
            // Here the store is created if it is missing.
            if (session == null) {
                session = RecordStore.openRecordStore("PaperDelivery", true);
            }
            // setRecord needs the id to exist, so empty records are added until it does. In a new
            // store whose next id is 1, saving id 3 first adds records 1, 2 and 3.
            while (session.getNextRecordID() <= id) {
                session.addRecord(null, 0, 0);
            }
            session.setRecord(id, data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int readInt() {
        return (int) readBytes(4);
    }

    public static long readLong() {
        return readBytes(8);
    }

    /**
     * Big-endian: each byte shifts the value left by 8, so the bytes 01 02 read as two bytes give
     * 0x0102.
     */
    private static long readBytes(int count) {
        long value = 0;
        while (--count >= 0) {
            value = value << 8 | readBuffer[readPos++] & 0xFF;
        }
        return value;
    }

    /**
     * Reads a two-byte length, then one two-byte char per character.
     */
    public static String readString() {
        int length = (int) readBytes(2);
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) readBytes(2);
        }
        return new String(chars);
    }

    public static void writeInt(int value) {
        writeBytes(value, 4);
    }

    public static void writeLong(long value) {
        writeBytes(value, 8);
    }

    /**
     * Writes the highest byte first, with count<<3 as the shift, so writing 0x0102 in two bytes
     * stores 01 and then 02, matching readBytes.
     */
    private static void writeBytes(long value, int count) {
        while (--count >= 0) {
            writeBuffer[writePos++] = (byte) (value >> (count << 3));
        }
    }

    /**
     * Writes the same layout that readString reads.
     */
    public static void writeString(String s) {
        writeBytes(s.length(), 2);
        for (int i = 0; i < s.length(); i++) {
            writeBytes(s.charAt(i), 2);
        }
    }

    public static byte readRawByte() {
        return pageData[pageOffset++];
    }

    public static void appendNumber(StringBuffer buffer, int number) {
        buffer.append(number);
    }

    public static void fillBar(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public static void copyPixels(Image image, int[] pixels, int offset, int scan, int x, int y, int w, int h) {
        image.getRGB(pixels, offset, scan, x, y, w, h);
    }

    public static void drawPixels(Graphics g, int[] pixels, int offset, int scan, int x, int y, int w, int h, boolean alpha) {
        g.drawRGB(pixels, offset, scan, x, y, w, h, alpha);
    }

    // gives a palette block (PLTE data and its CRC) the CRC of its data, so the image decodes after a change
    public static void prepare(byte[] palette) {
        if (palette != null) {
            int crc = 0xFFFFFFFF;
            byte[] type = {'P', 'L', 'T', 'E'};
            // The CRC covers the four type letters and every palette byte except the last four,
            // which receive the result.
            for (int i = 0; i < palette.length; i++) {
                crc ^= (i < 4 ? type[i] : palette[i - 4]) & 0xFF;
                for (int k = 0; k < 8; k++) {
                    // One bit of the reflected CRC-32 step: -(crc & 1) is all ones when the low
                    // bit is set, so the polynomial is XORed in only then.
                    crc = (crc >>> 1) ^ (0xEDB88320 & -(crc & 1));
                }
            }
            crc = ~crc;
            for (int i = 0; i < 4; i++) {
                // The CRC is stored most significant byte first.
                palette[palette.length - 4 + i] = (byte) (crc >> (24 - (i << 3)));
            }
        }
    }
}
