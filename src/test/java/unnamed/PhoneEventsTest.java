/*
 * Checks how the game answers the phone's own events: being hidden and shown again, taps on the
 * on-screen buttons, and the screen turning to the wrong shape. One game is started for all tests,
 * and each test starts where the last one left it. resize sets MicroEmulator's resizable display
 * to a new rectangle and tells the running MIDlet that its size changed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

public class PhoneEventsTest {
    @BeforeClass
    public static void startGame() {
        Phone.toMainMenu();
    }

    // the phone turns the screen: the resizable device takes the new size
    static void resize(int width, int height) {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
        Phone.pause(300);
    }

    @Test
    public void pausedMenuWaitsForATap() {
        // Hidden and shown again, the main menu stays paused until a tap, which resumes it without
        // opening an item.
        GameScreen.instance.hideNotify();
        GameScreen.instance.showNotify();
        Phone.pause(300);
        assertTrue(GameScreen.paused);
        Phone.tap(120, 160);
        assertFalse(GameScreen.paused);
        assertEquals(0, MenuScreen.currentScreen);
    }

    @Test
    public void pausedLevelComesBackInItsMenuAndTheButtonsDrive() {
        Phone.press('5');
        Phone.waitFor(() -> GameState.stateId == 23 && !GameState.running);
        Phone.press('5');
        PaperDeliveryScreen level = Phone.level();
        int up = PaperDeliveryScreen.hudPosY[0];
        // A tap at the right edge beside hudPosY[0] gives speed, and one at the left edge beside
        // hudPosY[4] throws a paper.
        Phone.tap(GameState.screenWidth - 5, up + 5);
        assertTrue(level.player.speed > 0);
        Phone.tap(5, PaperDeliveryScreen.hudPosY[4] + 5);
        assertEquals(1, level.paperThrown);

        // Hidden and shown during a ride, the level comes back in state 2, the in-game menu, which
        // is left by item 3 and the left softkey.
        GameScreen.instance.hideNotify();
        GameScreen.instance.showNotify();
        Phone.pause(300);
        assertEquals(2, GameState.stateId);
        Phone.tap(120, GameScreen.touchRegions[3] + 5);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> GameScreen.instance.gameLoop.getMode() == 1);
    }

    @Test
    public void helpArrowsScrollByTap() {
        while (GameState.colWidth != 3) {
            Phone.press(Phone.DOWN);
        }
        // With item 3 highlighted, a tap on its region opens help as screen 2.
        Phone.tap(120, GameScreen.touchRegions[3] + 5);
        assertEquals(2, MenuScreen.currentScreen);
        ScrollText help = GameScreen.instance.entryList;
        // A tap 5 pixels inside the down button sets scrollingUp, one inside the up button clears
        // it, and the bottom right corner returns to the main menu.
        Phone.tap(GameScreen.buttonX[GameScreen.downKey] + 5, GameScreen.buttonY[GameScreen.downKey] + 5);
        assertTrue(help.scrollingUp);
        Phone.tap(GameScreen.buttonX[GameScreen.upKey] + 5, GameScreen.buttonY[GameScreen.upKey] + 5);
        assertFalse(help.scrollingUp);
        Phone.tap(235, 315);
        assertEquals(0, MenuScreen.currentScreen);
    }

    @Test
    public void wrongWidthAsksToRotateAndTakesNoInput() {
        int highlighted = GameState.colWidth;
        // At 320 by 240 the game sets wrongOrientation and ignores both the key and the tap; back
        // at 240 by 320, DOWN moves the highlight by one, wrapping after item 6.
        resize(320, 240);
        assertTrue(GameScreen.wrongOrientation);
        Phone.press(Phone.DOWN);
        Phone.tap(120, 120);
        assertEquals(highlighted, GameState.colWidth);
        assertEquals(0, MenuScreen.currentScreen);
        resize(240, 320);
        assertFalse(GameScreen.wrongOrientation);
        Phone.press(Phone.DOWN);
        assertEquals((highlighted + 1) % 7, GameState.colWidth);
    }
}
