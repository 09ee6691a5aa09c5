/*
 * Plays the game through the emulated phone to the end of a run: winning levels, typing a name,
 * keeping high scores and saving progress. One game is started for all tests, and the After check
 * requires each test to leave it back on main menu screen 0, so each test starts where the last
 * one left off. winLevel and finishGame script the key presses. savedTable reads record 1 back
 * with Connection's readers in the order the fields are stored: an int and two longs, then name
 * and score pairs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class EndTest {
    @BeforeClass
    public static void startGame() {
        Phone.toMainMenu();
    }

    @After
    public void backOnMainMenu() {
        // Waits for the scene manager's mode 1 before the menu is read; a test that ends on screen
        // 6 leaves it with the right softkey.
        Phone.waitFor(() -> GameScreen.instance.gameLoop.getMode() == 1);
        if (MenuScreen.currentScreen == 6) {
            Phone.press(Phone.SOFT_RIGHT);
        }
        assertEquals(0, MenuScreen.currentScreen);
    }

    // Play, then the level is won: from the level screen to the won picture
    static void winLevel(int levelNumber, long totalScore) {
        Phone.press('5');
        // State 15 appears when progress has been saved; the left softkey there starts again at
        // level 1, as savedProgressRoundTripsAndIsContinued shows.
        if (GameState.stateId == 15) {
            Phone.press(Phone.SOFT_LEFT);
        }
        // The level is ready once state 23 is reached and running is false; only then does 5 start
        // the ride.
        Phone.waitFor(() -> GameState.stateId == 23 && !GameState.running);
        Phone.press('5');
        // The level and total are set by hand so the win counts as that level; finishGame passes
        // 10 and 9000 to reach the last results.
        GameState.level = levelNumber;
        GameState.totalScore = totalScore;
        PaperDeliveryScreen level = Phone.level();
        // Delivering as many boxes as the target wins the level, and the game moves on to state 22
        // by itself.
        level.boxesDelivered = level.deliveryTarget;
        Phone.waitFor(() -> GameState.stateId == 22);
        Phone.press('5');
    }

    // the tenth level won after nine, with its running total: its results lead to the name entry
    static void finishGame() {
        winLevel(10, 9000);
        // winLevel's last 5 has already left state 22; after the tenth level this gives state 20
        // rather than the next level, and one more 5 gives name entry in state 7.
        assertEquals(20, GameState.stateId);
        Phone.press('5');
        assertEquals(7, GameState.stateId);
    }

    // the high score table as saved in record 1, after the level and the totals
    static String savedTable() {
        Connection.readPos = 0;
        Connection.readBuffer = GameScreen.instance.loadRecord(1);
        Connection.readInt();
        Connection.readLong();
        Connection.readLong();
        StringBuffer table = new StringBuffer();
        // At most maxScores pairs are read, and reading stops early when the record runs out;
        // pairs with an empty name are left out, so the text can hold fewer than maxScores names.
        for (int i = 0; i < ScoreScreen.maxScores && Connection.readPos < Connection.readBuffer.length; i++) {
            String name = Connection.readString();
            long score = Connection.readLong();
            if (name.length() > 0) {
                table.append(name).append(' ').append(score).append(' ');
            }
        }
        return table.toString().trim();
    }

    @Test
    public void nameTypedByMultiTapIsSavedInHighScores() {
        finishGame();
        // The score is taken before the name is typed so that the saved pair can be matched
        // against it.
        long score = GameState.menu.currentScore;
        Phone.press('2');
        Phone.press('2');
        // The one-second pause closes the multi-tap on 2, so 3 starts a new letter: 2, 2 gives B
        // and 3 gives D.
        Phone.pause(1000);
        Phone.press('3');
        assertEquals("BD", GameState.menu.getInputText());
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> GameScreen.instance.gameLoop.getMode() == 1);
        assertEquals(6, MenuScreen.currentScreen);
        // The new name must head the saved table with its score; the whole table is the failure
        // message.
        assertTrue(savedTable(), savedTable().startsWith("BD " + score));
    }

    @Test
    public void blankNameIsRefusedAndTheKeypadTakesTaps() {
        finishGame();
        // A name of only a space is refused: state 7 remains, editing goes on and the text is
        // empty again.
        Phone.press('#');
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(7, GameState.stateId);
        assertTrue(GameState.menu.isEditing());
        assertEquals("", GameState.menu.getInputText());
        // A tap 5 pixels inside the on-screen key slotTwo types as the 2 key does, giving A.
        Phone.tap(GameScreen.buttonX[GameScreen.slotTwo] + 5, GameScreen.buttonY[GameScreen.slotTwo] + 5);
        assertEquals("A", GameState.menu.getInputText());
        Phone.press(Phone.SOFT_RIGHT);
    }

    @Test
    public void tableKeepsTheBestScoresInOrder() {
        GameState.menu.start(0);
        // Seven scores go in and five are kept; sorted, the best are 900, 800, 700, 500 and 300.
        long[] scores = {300, 900, 100, 700, 500, 800, 200};
        for (int i = 0; i < scores.length; i++) {
            GameState.menu.addScore("P" + i, scores[i], 0);
        }
        Phone.pause(500);
        String[] table = savedTable().split(" ");
        // The split alternates name and score, so half its length is the number of pairs; odd
        // indexes hold scores, and each is checked against the score two places before it.
        assertEquals(5, table.length / 2);
        for (int i = 3; i < table.length; i += 2) {
            assertTrue(savedTable(), Long.parseLong(table[i]) <= Long.parseLong(table[i - 2]));
        }
        // indexOf accepts the three best added scores anywhere in the table, so higher scores
        // saved by other tests do not fail it.
        assertTrue(savedTable(), savedTable().indexOf("P1 900 P5 800 P3 700") >= 0);
    }

    @Test
    public void savedProgressRoundTripsAndIsContinued() {
        // Level 4, total 1234 and bonus 56 are saved, overwritten in memory and loaded back, so
        // each value must come back from the record.
        GameState.level = 4;
        GameState.totalScore = 1234;
        GameState.levelBonus = 56;
        GameState.menu.saveScores();
        GameState.level = 1;
        GameState.totalScore = 0;
        GameState.menu.loadScores();
        assertEquals(4, GameState.level);
        assertEquals(1234, GameState.totalScore);
        assertEquals(56, GameState.levelBonus);

        // With progress saved, Play stops at state 15, and the right softkey continues at level 4,
        // whose delivery target is lowRange[3].
        Phone.press('5');
        assertEquals(15, GameState.stateId);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor(() -> GameState.stateId == 23 && !GameState.running);
        assertEquals(4, GameState.level);
        assertEquals(GameTables.lowRange[3], Phone.level().deliveryTarget);
        // The left softkeys reach the in-game menu; its item at touchRegions[3] is tapped and
        // confirmed to return to the main menu.
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.SOFT_LEFT);
        Phone.tap(120, GameScreen.touchRegions[3] + 5);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> GameScreen.instance.gameLoop.getMode() == 1);

        // This time the left softkey at state 15 starts over at level 1 with a total of 0.
        Phone.press('5');
        assertEquals(15, GameState.stateId);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> GameState.stateId == 23 && !GameState.running);
        assertEquals(1, GameState.level);
        assertEquals(0, GameState.totalScore);
        // The same keys and tap as above leave the new level for the main menu.
        Phone.press('5');
        Phone.press(Phone.SOFT_LEFT);
        Phone.tap(120, GameScreen.touchRegions[3] + 5);
        Phone.press(Phone.SOFT_LEFT);
    }
}
