/*
 * Checks the main menu through the emulated phone: moving the highlight, opening each of its seven
 * items and opening one with a tap. A listener on MicroEmulator's messages keeps the last text
 * shown, so the request made by item 5 can be checked. One game is started for all tests, and each
 * test must leave it on screen 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MenuTest {
    /**
     * Text of the last message MicroEmulator showed; empty until one arrives.
     */
    static String message = "";

    @BeforeClass
    public static void startGame() {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                message = text;
            }
        });
        Phone.toMainMenu();
    }

    // each job returns to the main menu
    @After
    public void backOnMainMenu() {
        assertEquals(0, MenuScreen.currentScreen);
    }

    // moves the highlight to the item with the keys and opens it with 5
    static void open(int index) {
        // GameState.colWidth holds the highlighted index; at most seven DOWN presses cover the
        // seven items, stopping when the index matches.
        for (int i = 0; i < 7 && GameState.colWidth != index; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press('5');
    }

    @Test
    public void highlightWrapsAtTheEnds() {
        for (int i = 0; i < 7 && GameState.colWidth != 0; i++) {
            Phone.press(Phone.UP);
        }
        // From item 0, UP wraps to item 6, and 8 moves on from 6 back to 0.
        Phone.press(Phone.UP);
        assertEquals(6, GameState.colWidth);
        Phone.press('8');
        assertEquals(0, GameState.colWidth);
    }

    @Test
    public void highScoresShowTheTableAndTheRightSoftkeyReturns() {
        open(1);
        assertEquals(6, MenuScreen.currentScreen);
        Phone.press(Phone.SOFT_RIGHT);
    }

    @Test
    public void soundSwitchesOnAndOff() {
        open(2);
        // Opened, the sound item shows 10 with sound and inputEnabled on; 5 switches to 11 with
        // both off.
        assertEquals(10, GameState.soundItemId);
        assertTrue(GameScreen.inputEnabled);
        assertTrue(GameScreen.instance.soundOn);
        Phone.press('5');
        assertEquals(11, GameState.soundItemId);
        assertFalse(GameScreen.inputEnabled);
        assertFalse(GameScreen.instance.soundOn);
    }

    @Test
    public void helpScrollsAndTakesTheCheatCode() {
        open(3);
        assertEquals(2, MenuScreen.currentScreen);
        ScrollText help = GameScreen.instance.entryList;
        // The help text is long enough to scroll, and DOWN sets scrollingUp.
        assertTrue(help.scrollable);
        Phone.press(Phone.DOWN);
        assertTrue(help.scrollingUp);
        // RIGHT, LEFT, 5, LEFT, RIGHT on the help screen turns test mode on without leaving help;
        // the same keys again turn it off.
        int[] cheat = {Phone.RIGHT, Phone.LEFT, '5', Phone.LEFT, Phone.RIGHT};
        for (int i = 0; i < cheat.length; i++) {
            Phone.press(cheat[i]);
        }
        assertTrue(GameState.testMode);
        assertEquals(2, MenuScreen.currentScreen);
        // The two-second pauses keep the two entries of the code apart.
        Phone.pause(2000);
        for (int i = 0; i < cheat.length; i++) {
            Phone.press(cheat[i]);
        }
        assertFalse(GameState.testMode);
        Phone.pause(2000);
        Phone.press(Phone.SOFT_RIGHT);
    }

    @Test
    public void aboutShowsTheVersionAndReturns() {
        open(4);
        assertEquals(3, MenuScreen.currentScreen);
        Phone.press(Phone.SOFT_RIGHT);
    }

    @Test
    public void moreGamesAsksThenRequestsTheCatalogue() {
        open(5);
        assertEquals(10, MenuScreen.currentScreen);
        // The left softkey accepts the question on screen 10, and the request appears as a message
        // whose text ends with the catalogue address.
        Phone.press(Phone.SOFT_LEFT);
        Phone.pause(500);
        assertTrue(message, message.endsWith("http://localhost:8080/games"));
    }

    @Test
    public void exitAnsweredNoReturnsToTheMenu() {
        open(6);
        // Exit asks first, on screen 4; the right softkey answers No.
        assertEquals(4, MenuScreen.currentScreen);
        Phone.press(Phone.SOFT_RIGHT);
    }

    @Test
    public void tapOpensTheTappedItem() {
        // A tap 5 pixels inside touchRegions[4] opens item 4, shown as screen 3, and a tap near
        // the bottom right corner leaves it.
        Phone.tap(120, GameScreen.touchRegions[4] + 5);
        assertEquals(3, MenuScreen.currentScreen);
        Phone.tap(230, 315);
    }
}
