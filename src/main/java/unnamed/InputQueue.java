/*
 * Static pointer-event queue: push turns client coordinates into view-relative ones, filters them
 * against a clip rectangle, repairs press and release order per pointer and stores them in a fixed
 * ring of 20 reusable cells; poll copies the oldest event into fields read through the getters.
 * reset must run before push or resendPressed because it allocates the per-pointer arrays, and
 * setEnabled(true) must run before events are stored. queueLock guards the ring and clipLock the
 * clip fields; the per-pointer arrays and the count check in poll are touched outside both.
 */
package unnamed;

public final class InputQueue {
    private static final Object queueLock = new Object();
    private static final Object clipLock = new Object();

    private static boolean enabled;

    private static int clipX = 0;
    private static int clipY = 0;
    private static int clipWidth;
    private static int clipHeight;
    /**
     * Requested sizes keep a negative value so the clip can follow the view; clipWidth and
     * clipHeight hold the resolved size used for hit tests.
     */
    private static int reqClipWidth;
    private static int reqClipHeight;

    /**
     * Event times are stored as int offsets from class-load time and restored in poll by adding
     * this back.
     */
    private static final long startTime = System.currentTimeMillis();

    private static final int QUEUE_CAP = 20;
    /**
     * head indexes the oldest queued cell and tail the newest written one; both wrap at QUEUE_CAP.
     */
    private static int head;
    private static int tail;
    private static Cell[] events;

    /**
     * Per-pointer arrays indexed by the event kind; reset sizes them to one, so only kind 0 has a
     * slot.
     */
    private static boolean[] pressed;
    private static long[] downTime;
    private static int[] lastX;
    private static int[] lastY;
    private static long[] lastTime;
    private static boolean[] dragging;

    private static boolean allowAll;
    private static boolean locked;
    private static boolean ignoring;

    private static int offsetX;
    private static int offsetY;

    private static int count;

    private static int eventX;
    private static int eventY;
    private static byte eventType;
    private static long eventTime;
    private static byte eventId;

    private InputQueue() {
    }

    /**
     * Enabling allocates the cells and empties the queue; disabling drops the ring and any queued
     * events. Passing the current state changes nothing, and the result is always true.
     */
    public static boolean setEnabled(boolean enable) {
        synchronized (queueLock) {
            if (enabled != enable) {
                enabled = enable;
                if (enable) {
                    events = new Cell[QUEUE_CAP];

                    for (int i = events.length - 1; i >= 0; --i) {
                        events[i] = new Cell(null);
                    }

                    clear();
                } else {
                    events = null;
                    count = 0;
                }
            }

            return true;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void refreshClip() {
        if (reqClipWidth < 0 || reqClipHeight < 0) {
            setClip(clipX, clipY, reqClipWidth, reqClipHeight);
        }

        setOffset(Connection.instance.getViewX(), Connection.instance.getViewY());
    }

    public static void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public static boolean setClip(int x, int y, int w, int h) {
        synchronized (clipLock) {
            reqClipWidth = w;
            reqClipHeight = h;
            clipX = x;
            clipY = y;

            // A negative size means "use the full view size"
            if (w < 0) {
                clipWidth = Connection.instance.getViewWidth();
            } else {
                clipWidth = w;
            }

            if (h < 0) {
                clipHeight = Connection.instance.getViewHeight();
            } else {
                clipHeight = h;
            }

            return true;
        }
    }

    public static boolean poll() {
        // count and locked are checked without the lock as a fast path; the enabled check inside
        // the lock covers a ring dropped in the meantime.
        if (count > 0 && !locked) {
            boolean result = false;

            synchronized (queueLock) {
                if (enabled) {
                    Cell cell = events[head];

                    eventX = cell.left;
                    eventY = cell.top;
                    eventType = cell.mode;
                    eventTime = startTime + cell.extra;
                    eventId = cell.kind;

                    --count;
                    head = (head + 1) % QUEUE_CAP;
                    result = true;
                }
            }

            return result;
        } else {
            return false;
        }
    }

    public static void clear() {
        synchronized (queueLock) {
            count = 0;
            // tail starts one behind head so the first enqueue, which advances tail before
            // writing, fills cell 0.
            tail = QUEUE_CAP - 1;
            head = 0;
            eventX = 0;
            eventY = 0;
            eventType = 0;
            eventTime = -1L;
        }
    }

    public static int getEventX() {
        return eventX;
    }

    public static int getEventY() {
        return eventY;
    }

    public static byte getEventType() {
        return eventType;
    }

    public static byte getEventCode() {
        return eventId;
    }

    public static boolean negate(boolean condition) {
        return !condition;
    }

    public static void reset() {
        clipWidth = Connection.instance.getViewWidth();
        clipHeight = Connection.instance.getViewHeight();

        downTime = new long[1];
        lastX = new int[1];
        lastY = new int[1];
        lastTime = new long[1];
        dragging = new boolean[1];
        pressed = new boolean[1];

        // Negative requested sizes make the clip follow the whole view until setClip is given real
        // sizes.
        reqClipWidth = -1;
        reqClipHeight = -1;
    }

    public static void push(byte kind, int clientX, int clientY, byte action, long timestamp) {
        if (!ignoring && (allowAll || kind == 0)) {
            // Example: with offset 10,20 a client point 50,60 becomes 40,40 before the clip test.
            int screenX = clientX - offsetX;
            int screenY = clientY - offsetY;
            boolean inside = false;

            synchronized (clipLock) {
                inside = screenX >= clipX
                        && screenY >= clipY
                        && screenX < clipX + clipWidth
                        && screenY < clipY + clipHeight;

                // A held pointer leaving the area is released at the clamped edge position
                if (!inside && pressed[kind]) {
                    action = 3;
                    // Example: with clip 0,0,240,320, a held pointer moving to -5,100 is released
                    // at 0,100.
                    if (screenX < clipX) {
                        screenX = clipX;
                    } else if (screenX >= clipX + clipWidth) {
                        screenX = clipX + clipWidth - 1;
                    }
                    if (screenY < clipY) {
                        screenY = clipY;
                    } else if (screenY >= clipY + clipHeight) {
                        screenY = clipY + clipHeight - 1;
                    }
                    inside = true;
                }
            }

            // For a pointer that is not held, a release is dropped and a move becomes a press, so
            // each pushed sequence for a pointer opens with a press.
            if (inside) {
                if (!pressed[kind]) {
                    if (action == 3) {
                        return;
                    }
                    if (action == 2) {
                        action = 1;
                    }
                }

                // A second press while held first closes the earlier one with a release at its
                // last position and time.
                if (action == 1 && pressed[kind]) {
                    enqueue(kind, lastX[kind], lastY[kind], (byte) 3, lastTime[kind]);
                }

                enqueue(kind, screenX, screenY, action, timestamp);
            }

        }
    }

    public static void setLocked(boolean b) {
        locked = b;
    }

    /**
     * Releases every held pointer at its last position with the current time; enqueue then marks
     * it no longer held.
     */
    public static void resendPressed() {
        long now = System.currentTimeMillis();

        for (int i = 0; i < pressed.length; i++) {
            if (pressed[i]) {
                enqueue((byte) i, lastX[i], lastY[i], (byte) 3, now);
            }
        }
    }

    public static void setIgnoring(boolean ignore) {
        ignoring = ignore;
    }

    private static void enqueue(byte kind, int clientX, int clientY, byte action, long timestamp) {
        synchronized (queueLock) {
            if (enabled) {
                makeRoom();
                ++count;
                Cell cell = events[tail];
                // Coordinates are narrowed to short, so only values from -32768 to 32767 survive,
                // and the time offset must fit an int.
                cell.left = (short) clientX;
                cell.top = (short) clientY;
                cell.mode = action;
                cell.kind = kind;
                cell.extra = (int) (timestamp - startTime);
            }
        }

        // Held state and last position update even while the queue is disabled, so the press and
        // release repair stays in step with the pointer.
        pressed[kind] = action == 1 || action == 2;
        lastX[kind] = clientX;
        lastY[kind] = clientY;
        lastTime[kind] = timestamp;
    }

    // When the ring buffer is full, drops the oldest events while keeping press/release pairs consistent
    private static void makeRoom() {
        // tail is advanced before the check; the ring is full only when tail has caught up with
        // head while events remain.
        tail = (tail + 1) % QUEUE_CAP;
        if (count > 0 && tail == head) {
            int removeCount = 1;
            int cursor = head;
            byte type = events[cursor].mode;
            boolean moved = false;

            // A release at the head is not dropped: the event after it is examined, and the later
            // swap moves the release into the slot that survives.
            if (type == 3) {
                cursor = (cursor + 1) % QUEUE_CAP;
                type = events[cursor].mode;
                moved = true;
            }

            // A press followed directly by a release is dropped as a pair; a press followed by
            // anything else is swapped forward so that event is dropped instead. Example: press,
            // move, move becomes move, press, move, and head passes the first move.
            if (type == 1) {
                int next = (cursor + 1) % QUEUE_CAP;
                if (events[next].mode == 3) {
                    removeCount = 2;
                } else {
                    swap(cursor, next);
                }
            }

            if (moved) {
                if (removeCount == 2) {
                    cursor = (cursor + 1) % QUEUE_CAP;
                }

                swap(head, cursor);
            }

            head = (head + removeCount) % QUEUE_CAP;
            count -= removeCount;
        }
    }

    private static void swap(int first, int second) {
        Cell temp = events[first];
        events[first] = events[second];
        events[second] = temp;
    }
}
