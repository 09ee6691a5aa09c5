package unnamed;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator without a window, as the README starts it, and plays it with
 * the phone's keys and taps.
 */
public class Phone {
    // key codes of MicroEmulator's device
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    interface Condition {
        boolean holds();
    }

    static void start() {
        // The system class loader makes the statics the tests read the game's own. 240x320 matches
        // the tap coordinates used throughout.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "--propertiesjad", "PaperDelivery.jad", "main.GameMIDlet"});
    }

    // starts the game and answers the sound question with No, up to the main menu
    static void toMainMenu() {
        start();
        // Phase 4 is the sound question. No leaves sound off, item 11.
        waitFor(() -> SplashScreen.phase == 4);
        press(SOFT_RIGHT);
        waitFor(() -> SplashScreen.phase == 3);
        press('5');
        // keyState 0 also waits out the 5, so it cannot leak into the first test.
        waitFor(() -> GameScreen.instance.gameLoop.getMode() == 1 && GameState.keyState == 0);
    }

    static void waitFor(Condition condition) {
        // Polls every 20 ms for at most 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pause(20);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    // a key held for two frames, then a few frames for the scene to take it
    static void press(int keyCode) {
        GameScreen.instance.keyPressed(keyCode);
        pause(150);
        GameScreen.instance.keyReleased(keyCode);
        pause(250);
    }

    // the game scene, as the scene manager holds it
    static PaperDeliveryScreen level() {
        try {
            // slots is private. Slot 2 holds the level scene.
            java.lang.reflect.Field slots = SceneManager.class.getDeclaredField("slots");
            slots.setAccessible(true);
            return (PaperDeliveryScreen) ((BaseCanvas[]) slots.get(GameScreen.instance.gameLoop))[2];
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void tap(int x, int y) {
        // Press and release at one point, then 300 ms for the scene to react.
        GameScreen.instance.pointerPressed(x, y);
        GameScreen.instance.pointerReleased(x, y);
        pause(300);
    }
}
