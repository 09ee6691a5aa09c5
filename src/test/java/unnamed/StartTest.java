/*
 * Drives the emulated phone to the main menu, checks game and menu state after key presses, then
 * exits with the left soft key and expects the emulator's launcher to be active.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startReachesMainMenuAndExitEndsTheProgram() {
        Phone.toMainMenu();
        assertEquals(1, GameState.menuCursor);
        assertEquals(11, GameState.soundItemId);
        Phone.press(Phone.UP);
        assertEquals(6, GameState.colWidth);
        Phone.press('5');
        assertEquals(4, MenuScreen.currentScreen);
        Phone.press(Phone.SOFT_LEFT);
        // Gives the exit time to finish before the launcher check.
        Phone.pause(500);
        assertTrue(org.microemu.MIDletBridge.getMIDletContext().isLauncher());
    }
}
