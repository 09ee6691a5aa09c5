/*
 * Measures the time between update calls and the frame rate over windows of whole seconds; update
 * must be called once per frame, and getElapsed returns the gap measured by the latest call.
 */
package unnamed;

public class FrameTimer {
    private int intervalMs;
    private int frameCount;

    private long windowStart;
    private long lastTime;

    private int msPerUnit = 1000;

    private int deltaMs;
    private int prevDeltaMs;
    private int fps;
    private long elapsedMs;
    public boolean ready;

    public FrameTimer() {
        setInterval(1);
        reset();
    }

    public void reset() {
        frameCount = 0;
        lastTime = System.currentTimeMillis();
        windowStart = lastTime;
        ready = false;
        elapsedMs = 0L;
    }

    public void setInterval(int seconds) {
        intervalMs = msPerUnit * seconds;
    }

    public int getElapsed() {
        return deltaMs;
    }

    public void update() {
        long now = System.currentTimeMillis();

        frameCount++;

        elapsedMs = now - windowStart;
        // The window closes only once it exceeds the interval; e.g. 31 frames over 1005 ms gives
        // 31 * 1000 / 1005 = 30 frames per second.
        if (elapsedMs > intervalMs) {
            long window = now - windowStart;
            if (window > 0L) {
                fps = (int) (frameCount * msPerUnit / window);
            }
            frameCount = 0;
            windowStart = now;
        }

        deltaMs = (int) (now - lastTime);
        prevDeltaMs = deltaMs;
        lastTime = now;
    }
}
