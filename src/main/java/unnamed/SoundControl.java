package unnamed;

/**
 * What the canvas asks of its sound player: start what was requested, and close for good.
 */
public interface SoundControl {
    void run();

    void shutdown();
}
