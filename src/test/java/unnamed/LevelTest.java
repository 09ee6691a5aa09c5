/*
 * Plays single levels through the emulated phone and checks the ride's rules by calling the level
 * scene's methods directly. One game is started for all tests. Before each test, Play, the loading
 * and 5 start a ride at the current level; after each test the in-game menu leads back to the main
 * menu and the level is set back to 1. The rule tests stop the ride first, so running frames do
 * not change the positions, speeds and counters they set by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTest {
    /**
     * The level scene that the scene manager holds; it is taken again before each test.
     */
    PaperDeliveryScreen level;

    @BeforeClass
    public static void startGame() {
        Phone.toMainMenu();
    }

    // Play on the main menu, the loading bar, then 5 on the level screen starts the ride
    @Before
    public void play() {
        Phone.press('5');
        Phone.waitFor(() -> GameState.stateId == 23 && !GameState.running);
        level = Phone.level();
        // lowRange holds each level's delivery target, with level 1 at index 0.
        assertEquals(GameTables.lowRange[GameState.level - 1], level.deliveryTarget);
        Phone.press('5');
        assertEquals(4, GameState.stateId);
    }

    // the in-game menu's Main Menu, confirmed, goes back to the main menu
    @After
    public void quit() {
        // A ride in state 4 is first opened into the in-game menu, state 2; any other state is
        // left with the right softkey.
        if (GameState.stateId == 4) {
            Phone.press(Phone.SOFT_LEFT);
        }
        if (GameState.stateId == 2) {
            Phone.tap(120, GameScreen.touchRegions[3] + 5);
            assertEquals(3, PaperDeliveryScreen.currentMenu);
            Phone.press(Phone.SOFT_LEFT);
        } else {
            Phone.press(Phone.SOFT_RIGHT);
        }
        Phone.waitFor(() -> GameScreen.instance.gameLoop.getMode() == 1);
        // Winning a level changes the level, and the next test's setup checks the target of level
        // 1.
        GameState.level = 1;
    }

    // the ride stands still in the in-game menu, where the rules are tried
    void pauseRide() {
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(2, GameState.stateId);
    }

    @Test
    public void rideSpeedsUpSteersAndThrows() {
        // Two presses of UP give the player speed; RIGHT steers right, 5 throws one paper and 8
        // brakes.
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        assertTrue(level.player.speed > 0);
        int x = level.player.posX;
        Phone.press(Phone.RIGHT);
        assertTrue(level.player.posX > x);
        Phone.press('5');
        assertEquals(1, level.paperThrown);
        int speed = level.player.speed;
        Phone.press('8');
        assertTrue(level.player.speed < speed);
    }

    @Test
    public void inGameMenuResumesAndSwitchesSound() {
        pauseRide();
        Phone.tap(120, GameScreen.touchRegions[1] + 5);
        assertEquals(10, GameState.soundItemId);
        Phone.tap(120, GameScreen.touchRegions[1] + 5);
        assertEquals(11, GameState.soundItemId);
        Phone.tap(120, GameScreen.touchRegions[2] + 5);
        assertEquals(2, PaperDeliveryScreen.currentMenu);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, PaperDeliveryScreen.currentMenu);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press('5');
        assertEquals(4, GameState.stateId);
    }

    @Test
    public void paperDeliveredOnceToAWaitingBox() {
        pauseRide();
        LetterBox box = level.houses[0];
        // A paper built by hand is placed on the first box. The first hit counts a delivery and
        // hides the box; a second hit on the hidden box is refused and counts nothing.
        Lane paper = new Lane(1, 0, 0, level.paperIcon);
        paper.posX = box.posX;
        paper.posY = box.posY;
        assertTrue(box.visible);
        assertTrue(level.hitHouse(paper));
        assertEquals(1, level.boxesDelivered);
        assertFalse(box.visible);
        assertFalse(level.hitHouse(paper));
        assertEquals(1, level.boxesDelivered);
        // The same paper placed over the first car counts as a hit on it.
        paper.posX = level.cars[0].posX;
        paper.posY = level.cars[0].posY;
        assertTrue(level.hitCar(paper));
    }

    @Test
    public void roadEdgesKeepThePlayerOnTheRoad() {
        pauseRide();
        Hero player = level.player;
        // An x of 0 is pulled in to roadLayout.x; the screen width is pulled in to roadLayout.x +
        // roadLayout.z less the player's width, so the whole sprite stays on the road.
        player.posX = 0;
        level.clampToRoad(player, GameConstants.playerIndex);
        assertEquals(level.roadLayout.x, player.posX);
        player.posX = GameState.screenWidth;
        level.clampToRoad(player, GameConstants.playerIndex);
        assertEquals(level.roadLayout.x + level.roadLayout.z - player.frameWidth, player.posX);
        // laneIndex maps a lane's x back to its index at both ends of the road.
        assertEquals(3, level.laneIndex(level.laneX[3]));
        assertEquals(0, level.laneIndex(level.laneX[0]));
    }

    @Test
    public void trafficCarBumpsThePlayerAsideAndChangesLanes() {
        pauseRide();
        Hero player = level.player;
        Unit car = level.cars[0];
        // At equal speeds of 5, with the car over the player's left side by 4 pixels,
        // applyBumpDamage pushes the player right by steerStep + 1 and cuts the speed from 5 to 3.
        player.speed = 5;
        car.speed = 5;
        car.posX = player.posX - car.frameWidth + 4;
        car.posY = player.posY;
        int x = player.posX;
        level.applyBumpDamage();
        assertEquals(x + GameConstants.steerStep + 1, player.posX);
        assertEquals(3, player.speed);

        // The car is placed above the screen in lane 1, with its distance equal to its lane-change
        // distance; updateCarLane then starts a move to lane 0 or 2 and shifts it 3 pixels toward
        // that lane.
        car.posY = -GameState.screenHeight;
        car.posX = level.laneX[1];
        car.targetLane = 1;
        car.laneChanges = 0;
        level.carDistance[0] = car.laneChangeDistance;
        level.updateCarLane(car, 0);
        assertTrue(car.changingLane);
        assertTrue(car.targetLane == 0 || car.targetLane == 2);
        assertEquals(level.laneX[1] + (car.targetLane == 0 ? -3 : 3), car.posX);
    }

    @Test
    public void obstaclePushesAndSlowsEnergyPickupRefills() {
        pauseRide();
        Hero player = level.player;
        // An obstacle met during drawObstacles cuts the speed from 6 to 2, marks the obstacle hit
        // and moves the player sideways.
        player.speed = 6;
        Walker obstacle = level.obstacles[0];
        obstacle.posX = player.posX;
        obstacle.posY = player.posY;
        int x = player.posX;
        level.levelOver = false;
        level.drawObstacles(Image.createImage(240, 320).getGraphics());
        assertEquals(2, player.speed);
        assertTrue(obstacle.hit);
        assertTrue(player.posX != x);
        // A pickup met during drawStaticObjects raises energy from 100 to 120 and hides the
        // pickup.
        level.energy = 100;
        Walker pickup = level.staticObjects[0];
        pickup.posX = player.posX;
        pickup.posY = player.posY;
        level.drawStaticObjects(Image.createImage(240, 320).getGraphics());
        assertEquals(120, level.energy);
        assertFalse(pickup.shown);
    }

    @Test
    public void energyOutLosesTheLevelAndRetryPlaysItAgain() {
        // Energy of 0 loses the level: state 22 comes by itself, 5 gives state 19, and the left
        // softkey there loads level 1 again.
        level.energy = 0;
        Phone.waitFor(() -> GameState.stateId == 22);
        Phone.press('5');
        assertEquals(19, GameState.stateId);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> GameState.stateId == 23 && !GameState.running);
        assertEquals(1, GameState.level);
        Phone.press('5');
    }

    @Test
    public void levelWonShowsResultsSavesAndLoadsTheNext() {
        // Meeting the target wins: 5 on state 22 gives state 18, and the next 5 moves to level 2.
        // After loading, the target is lowRange[1] and record 1 starts with level 2.
        level.boxesDelivered = level.deliveryTarget;
        Phone.waitFor(() -> GameState.stateId == 22);
        Phone.press('5');
        assertEquals(18, GameState.stateId);
        Phone.press('5');
        assertEquals(2, GameState.level);
        Phone.waitFor(() -> GameState.stateId == 23 && !GameState.running);
        assertEquals(GameTables.lowRange[1], level.deliveryTarget);
        Connection.readPos = 0;
        Connection.readBuffer = GameScreen.instance.loadRecord(1);
        assertEquals(2, Connection.readInt());
        // The new ride starts, so quit finds state 4.
        Phone.press('5');
    }
}
