/*
 * Runs one paper-delivery driving level and the screens around it (loading, briefing, pause menu,
 * result pages), choosing what to update, draw and accept as input from GameState.stateId. While
 * GameState.running is set, paint only advances the loading bar: each step calls onStateEvent, or
 * onPhaseChange when a level is being replayed or continued, and these load assets in stages. Once
 * running is cleared, paint calls updateGame and then drawState every frame. Key handlers only set
 * the speedKeys and steerKeys bit masks and queue thrown papers; updateGame reads them through
 * updatePlayer and moves traffic, the rider, papers, letter boxes, pickups and obstacles. The
 * level ends when enough boxes are served, energy runs out, papers are spent or too many boxes
 * have passed; state 22 then leads to the win, lose or completion pages.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

/**
 * States handled here: 2 pause menu, 3 scrolling text page, 4 gameplay, 7 the GameState.menu page
 * started with the total score, 15 resume prompt, 16 and 17 text banners, 18 level win, 19 level
 * lose, 20 game completion, 21 black page, 22 win or lose picture, 23 delivery briefing.
 */
public class PaperDeliveryScreen extends BaseCanvas
{
	/**
	 * Shared GameScreen instance, used here for sound playback and for the scrollable entryList
	 * text.
	 */
	GameScreen engine;
	/**
	 * Static pause menu. setActive(false) builds it and setPaused(false) sets it back to null, so
	 * it only exists between those two calls.
	 */
	public static MenuList menuManager;
	/**
	 * Set by setMenuPage to the page that was showing before the switch.
	 */
	int previousMenu;
	/**
	 * The host cast to GameState; it draws frames and soft keys, holds the per-level images and
	 * supplies the input stream that readLevelMap reads.
	 */
	GameState renderer;
	/**
	 * Index of the menu page on show; handleMenuKey treats page 2 as scrolling text rather than a
	 * list.
	 */
	public static int currentMenu;
	public static int gameTick = 0;
	/**
	 * Makes the score reset and save at loading step 10 happen once per load; cleared again when a
	 * new game starts from the resume prompt.
	 */
	public boolean progressSaved;
	public boolean menuLocked;
	Hero player;
	/**
	 * Moves sideways across the road every frame and reacts to touching the player or traffic.
	 */
	Enemy rider;
	/**
	 * 0 moves the rider right by minStep and 1 moves it left; updateGame flips it whenever the
	 * rider reaches either side limit.
	 */
	int movePhase;
	/**
	 * x is the left road edge and z the road width; steering and clamping use x + z as the right
	 * edge.
	 */
	RoadLayout roadLayout;
	/**
	 * Traffic cars, rebuilt by startLevel. Collision loops skip the index equal to
	 * GameConstants.playerIndex.
	 */
	Unit[] cars = new Unit[GameConstants.carCount];
	/**
	 * Energy pickups drawn with houseImage; touching one hides it and refills energy.
	 */
	Walker[] staticObjects;
	/**
	 * Obstacles drawn with truckImage; each one can knock the player aside once.
	 */
	Walker[] obstacles;
	public Image hudLeftImage;
	public Image hudRightImage;
	public Image hudMiddleImage;
	public Image hudBarImage;
	public Image levelWinImage;
	public Image levelLoseImage;
	public Image levelPassImage;
	public Image unusedImage;
	public Image houseImage;
	public Image truckImage;
	public Image mailboxImage;
	public Image paperImage;
	public Image paperBundleImage;
	public Image paperThrownImage;
	public Image carImage;
	public Sprite loadingBar;
	public Image bubbleImage;
	public Image dustImage;
	public Image splashImage;
	/**
	 * Tile sheet for the current level; drawTiles cuts tiles from it by tile index.
	 */
	public static LoadedImage levelMap;
	public static int wakeTimer;
	/**
	 * Pixels scrolled so far this level. It stops growing at roadLength, after which
	 * drawBackground moves the player sprite up instead, and updateCarSpeed measures car progress
	 * against it.
	 */
	public static int scrollOffset;
	/**
	 * Sum of each car's speeds since startLevel; sets when cars change lane and when their speed
	 * is re-rolled.
	 */
	public int[] carDistance = new int[GameConstants.carCount];
	/**
	 * tileData is sized [mapColumns][mapRows + 1], so mapColumns counts rows of the map and
	 * mapRows counts tiles in each row.
	 */
	public int mapRows;
	public int mapColumns;
	public int mapLength;
	public int mapPixelWidth;
	public int mapPixelHeight;
	/**
	 * One tile index per cell, indexed [row][column]. Values start at 1: drawTiles takes (value -
	 * 1) * tileWidth as the source x, and clampToRoad compares values with the GameConstants edge
	 * kinds.
	 */
	public short tileData[][];
	/**
	 * Second byte layer read after the tiles, same [row][column] order but without the spare
	 * column.
	 */
	public short tileMeta[][];
	/**
	 * Full road width, 2 * tileWidth - 4; quarters of it give the lane positions.
	 */
	public int roadLaneWidth;
	/**
	 * Left x of each lane. For example, with tileWidth 32 the road starts at 34 and is 60 wide,
	 * giving lanes at 35, 50, 65 and 80.
	 */
	public int[] laneX = new int[GameConstants.laneCount];
	/**
	 * Bit mask of upKeyBit and downKeyBit. Set on key press and cleared on release; applyAccelKeys
	 * reads it every frame. Crashes, pausing and running out of energy zero it.
	 */
	public int speedKeys;
	/**
	 * False until the first gameplay draw. Speed, steering and throw keys are ignored while it is
	 * false, and it is cleared again when energy runs out.
	 */
	public boolean roundStarted;
	public int countdownTicks;
	public boolean upPressed;
	public boolean downPressed;
	/**
	 * Both reset when leaving the lose page for the main menu.
	 */
	public int resultDelay;
	public boolean resultShown;
	public int bonusCounter;
	/**
	 * Restarting after a loss copies savedLevelScore back into levelScore.
	 */
	public int levelScore;
	public int savedLevelScore;
	/**
	 * scrollY is the map's vertical draw offset. It starts at -(mapPixelHeight - screenHeight) so
	 * the bottom of the map is on screen, and grows by the player's speed each frame.
	 */
	public int scrollX;
	public int scrollY;
	/**
	 * Steering keys are accepted only while this is set; startLevel sets it.
	 */
	public boolean autoScroll;
	/**
	 * Speed changes only while this is zero; startLevel sets it to zero.
	 */
	public byte accelCooldown;
	/**
	 * Left and right bit mask, built like speedKeys; applySteerKeys reads it only while the player
	 * is moving.
	 */
	public byte steerKeys;
	/**
	 * Energy drain timer. frameDelay counts 0..frameDelayMax and drains on the following update,
	 * so with frameDelayMax 30 energy drops by energyStep once every 32 updates.
	 */
	public int frameDelayMax;
	public int frameDelay;
	/**
	 * Ranges from 0 to maxEnergy. The timer and crashes lower it and pickups raise it; at zero
	 * updateGame ends the level.
	 */
	public int energy;
	public int tick;
	/**
	 * boxCount letter boxes placed by startLevel; a paper hitting one that is still visible counts
	 * as a delivery.
	 */
	LetterBox houses[];
	
	/**
	 * boxesCovered counts boxes that scrolled below the screen, paperMax caps throws, and
	 * houseCount is the number of energy pickups.
	 */
	int boxesCovered, boxCount, paperMax, houseCount;
	
	/**
	 * Number of obstacles spawned by spawnTrucks.
	 */
	int truckCount;
	/**
	 * levelOver pauses play behind a notice once the remaining boxes are exactly one more than the
	 * deliveries still needed. levelFinished is set while that notice is drawn and stops the check
	 * from firing again.
	 */
	boolean levelOver, levelFinished;
	int loadingPercent;
	/**
	 * Six anchor points, recomputed by updateHudLayout every frame from the sizes of the HUD
	 * frames.
	 */
	public static int hudPosX[] = new int[6];
	public static int hudPosY[] = new int[6];
    public static int hudHeightA, hudWidthA, hudHeightB, hudHeightC, hudHeightD, hudWidthB, hudOffsetA, hudOffsetB,
            hudSlot;
    public static int            maxLives   = 10;
    public static int            stepSize   = 50;

    /**
     * Frames loaded from the resource; the alpha 255 copies in hudScaledSprites are the ones
     * drawn.
     */
    public static Frame[]        hudSprites;

    public static Frame[]        hudScaledSprites;
	
	static int hudCenterX, hudCenterY;
	
	/**
	 * Lane objects for papers in flight. Null when none are flying; throwPaper creates it on
	 * demand and updateGame drops it once it is empty.
	 */
	Vector papers;
	Image paperIcon;
	/**
	 * deliveryTarget comes from GameTables.lowRange for the level, or is 1 in test mode;
	 * paperThrown counts against paperMax.
	 */
	int boxesDelivered, deliveryTarget, paperThrown;
	
	/**
	 * Starts in the delivery briefing state with key repeat on, and clears the level bonus.
	 */
	public PaperDeliveryScreen()
	{
		renderer = (GameState)getHost();
		flags.repeating = true;
		GameState.stateId = 23;
		engine = GameScreen.instance;
        resetScore();		
	}
	/**
	 * Clears only the shared level bonus; totals are kept.
	 */
	public static void resetScore() {
		GameState.levelBonus = 0;
	}	
	/**
	 * Clears the round counters and key state without moving anything or touching assets.
	 */
	public void resetRound()
	{
		GameState.levelBonus = 0;
		boxesDelivered = 0;
		paperThrown = 0;
		boxesCovered = 0;
		levelOver = false;
		levelFinished = false;
		speedKeys = 0;
	}	
	
	
	/**
	 * paint calls this every loading frame with the current step as code and 4 as what, so each
	 * code case runs on one step. what 2 reloads the pause menu images.
	 */
	public void onStateEvent(int code, int what)
	{
		switch(what)
		{
		case 4:
			switch(code)
			{
			case 1:
				boxesDelivered = 0;
				paperThrown = 0;
				boxesCovered = 0;
				break;
			// Step 3 lazily loads the HUD panels, the paper icon, the player and the rider, then
			// flushes the loader cache.
			case 3:
				if (hudLeftImage == null) 
				{
					hudLeftImage = ResourceLoader.getImage(26627);		
				}
				if (hudRightImage == null) 
				{
					hudRightImage = ResourceLoader.getImage(26626);
				}
				if (hudMiddleImage == null) 
				{
					hudMiddleImage = ResourceLoader.getImage(26625);	
				}
				if (hudBarImage == null) 
				{
					hudBarImage = ResourceLoader.getImage(26624);	
				}
				if (player == null)
				{
					player = new Hero();
					player.init();
				}
				if (paperIcon == null) {
					paperIcon = ResourceLoader.getImage(17408);
				}
				if (rider == null) {
					rider = new Enemy();
				}
				// Restarts the rider moving right.
				movePhase = 0;
				ResourceLoader.flushCache();
				break;
			// Step 5 loads the HUD frames once and makes sure the paper list exists.
			case 5:
				if (hudSprites == null) {
                    hudSprites = ResourceLoader.loadFrames(28672);
                    hudScaledSprites = new Frame[hudSprites.length];
                    for (int i = 0; i < hudSprites.length; i++)
                        hudScaledSprites[i] = hudSprites[i].withAlpha(255);
                }
				if (papers == null) {
					papers = new Vector();
				}
				break;
			}
			break;
		// Reached from the pause key in gameplay, which passes the new stateId 2.
		case 2:
			menuManager.loadImages();
			break;
			
		}
	}
	
	/**
	 * Frees one asset group: 2 the menu images, 4 all gameplay objects and images, 22 the result
	 * pictures. After group 4, player and rider are null until a loading step recreates them.
	 */
	public void releaseAssets(int what)
	{
		switch(what)
		{
			case 2:
				menuManager.releaseImages();
				break;
			case 4:
				if(player != null)
				{
					player.release();
					player = null;
				}
				if(rider != null) {
					rider.mc = null;
					rider = null;
				}
				mailboxImage = null;
                paperImage = null;
                paperBundleImage = null;
                paperThrownImage = null;
                bubbleImage = null;
                dustImage = null;
                splashImage = null;
                carImage = null;
                hudBarImage = null;
                hudMiddleImage = null;
                hudRightImage = null;
                hudLeftImage = null;
                houseImage = null;
                truckImage = null;
                paperIcon = null;
                // Clears the tile arrays as well, so the map has to be read again before tiles can
                // be drawn.
                clearMapData();
                levelMap = null;
                if (hudSprites != null) hudSprites = null;
                break;
			case 22:
				levelWinImage = null;
				levelLoseImage = null;
				levelPassImage = null;
				break;
		}
	}
	
	/**
	 * GameState.running set means a load is in progress; otherwise the game updates and draws.
	 */
	public void paint(Graphics g)
	{
		if (!GameState.running) {
			// The level timer is held while the remaining-boxes notice is showing.
			if (!levelOver)
				GameState.timer.update();
			updateGame();
		 	drawState(g);
		}
		else
		{
			drawLoading(g);
			// During a replay (19) or next-level load (18) the stateId is still the result page,
			// which sends the steps to onPhaseChange instead of onStateEvent.
			if(GameState.stateId == 18 || GameState.stateId == 19){
				onPhaseChange();
			}	
			else
			{
				onStateEvent(GameState.loadingStep, 4);
				// At step 10 of a fresh load the level score is reset and saved, once per load.
				if(GameState.loadingStep == 10 && !progressSaved){
					GameState.menu.resetLevelScore();
					GameState.menu.saveScores();
					progressSaved = true;
				}
			}
		}
	}
	
	/**
	 * Draws one loading frame and moves the load forward a step; 40 steps make 100 percent.
	 */
	public void drawLoading(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		// Example: step 20 gives 20 * 100 / 40 = 50 percent.
		loadingPercent = ((GameState.loadingStep * 100) / 40);
		if (loadingPercent >= 100) loadingPercent = 100;
		int width = loadingBar.getFrameWidth(0), height = loadingBar.getFrameHeight(0);
		g.setColor(0x919191);
		// The bar starts at -width so its right end lands where the sprite is drawn. With
		// screenWidth 240, sprite width 61 and 50 percent, the bar covers -61..89 and the sprite
		// is drawn at x 89.
		g.fillRect(-width,
                GameState.screenHeight - (GameState.screenHeight >> 2),
                ((GameState.screenWidth + width) * loadingPercent) / 100,
                (height) >> 3);
        loadingBar.drawFrame(g, (((GameState.screenWidth + width) * loadingPercent) / 100) - width, GameState.screenHeight - (GameState.screenHeight >> 2) - height);
		// Below 100 percent the step advances; the next paint calls the step handler with the new
		// value.
		if (loadingPercent < 100) {
			GameState.loadingStep++;
			loadingBar.nextFrame();
		}
		else {
			// The load is done: the briefing page shows and the next paint goes to updateGame and
			// drawState.
			GameState.stateId = 23;
			GameState.running = false;
			GameState.loadingStep = 0;
		}
	}
	
	/**
	 * once false is the first activation: build the menu, then show the resume prompt if a session
	 * exists past level 1, or else set up level 1 data and start loading. once true pauses
	 * gameplay into the menu.
	 */
	public void setActive(boolean once)
	{
		if (!once)
		{
			menuManager = new MenuList(renderer);
			menuManager.allocate(10, 4);
			setMenuPage(0, true);
			
			// State 15 asks whether to continue; the choice is handled under keys 8, 21, 27 and 29
			// in handleKeyState.
			if(Connection.session != null && (GameState.level != 1))
			{
				GameState.stateId = 15;
			}
			else
			{
				setupLevel();
				resetScore();
				GameState.stateId = 23;
				GameState.running = true;
			}
			gameTick = 0;
			GameState.loadingStep = 0;
			engine.stopSound();
		}
		else
		{
			// Returning to the screen during gameplay opens the pause menu.
			if(GameState.stateId == 4){
				menuManager.loadImages();
				GameState.stateId = 2;
			}
		}
	}
	
	/**
	 * Loads HUD images, reads the level map and sets the level state in that order; initLevelState
	 * needs the map sizes read by loadLevel.
	 */
	public void setupLevel()
	{
		loadHudImages();
		clearMapData();
		// Any exception from loadLevel is caught and dropped, and initLevelState runs anyway.
		try
		{
			loadLevel();
		}
		catch(Exception e)
		{}
		initLevelState();
		GameState.stateId = 23;
	}
	
	/**
	 * Loads each HUD image, the car image and the loading bar only if missing, so it can be called
	 * again after clearImages.
	 */
	public void loadHudImages() {
		if (hudLeftImage == null) {
			hudLeftImage = ResourceLoader.getImage(26627);
		}
		if (hudMiddleImage == null) {
			hudMiddleImage = ResourceLoader.getImage(26625);
		}
		if (hudRightImage == null) {
			hudRightImage = ResourceLoader.getImage(26626);
		}
		if (hudBarImage == null) {
			hudBarImage = ResourceLoader.getImage(26624);
		}
		if (carImage == null) {
			carImage = ResourceLoader.getImage(16384);
		}
		if (loadingBar == null) {
			loadingBar = new Sprite(16385, new int[][] { { 0, 0, 61, 56 }, { 0, 0, 61, 56 }, { 61, 0, 61, 56 },
                    { 61, 0, 61, 56 } });
		}
	}
	
	
	/**
	 * Drops both tile layers; readLevelMap makes new ones.
	 */
	public void clearMapData()
	{
		if(tileData != null)
		{
			tileData = null;
		}
		if(tileMeta != null)
		{
			tileMeta = null;
		}
	}
	
	/**
	 * Dropping the menu here means setActive(false) must run before the menu is used again.
	 */
	public void setPaused(boolean once)
	{
		if(!once)
		{
			if(menuManager != null)
			{
				menuManager = null;
			}
		}
	}
	
	
	/**
	 * Shows one menu page. Page -1 resets to page 0 and forces a refresh; previousMenu keeps the
	 * page being left.
	 */
	public void setMenuPage(int page, boolean refresh)
	{
		GameScreen.textRenderer.setGlyphs(GameScreen.smallTiles);
		if (page == -1)
		{
			previousMenu = 0; 
			page = 0;
			currentMenu = 0;
			refresh = true;
		}
		previousMenu = currentMenu;
		currentMenu = page;
		menuManager.setSlotCount(MenuList.visibleRows);
		menuManager.setMode(0);
		// refresh restarts the page's entry state, such as its cursor.
		if (refresh)
			menuManager.entries[page].reset();
		menuManager.layoutBlock(5);
		switch (page) {
		case 0:
		{
			// GameState.soundItemId sits in the second row, so the sound item shows its current on
			// or off label; handleMenuAction swaps it between 10 and 11.
			int[] ids = {21, GameState.soundItemId, 16, 22};
			int[] limits = {-1, 0, 2, 3};
			int complete = ids.length;
			menuManager.setEntry(page, ids, limits, -1, -1, complete, -1, -1, -1, -1);
			menuManager.setItemRange(page, ids, complete);
			break;
		}
		case 2:
		{
			// Number of text rows that fit between the title row and the bottom margin, passed to
			// entryList.
			int statuses = (GameState.screenHeight - GameState.rowHeight - (GameState.gridCols<<2))/GameState.rowHeight;
			String str = GameScreen.textTable.get(52); 
			engine.entryList.setText(str, statuses, false);
			menuManager.setEntry(page, null, null, 16, -1, 0, -1, 0, -1, 1);
			break;
		}
		case 3:
		{
			// Lays out text 45 at seven eighths of the screen width, then sizes the scroll box to
			// two line heights per line plus top and bottom padding and centers it vertically.
			GameScreen.menuController.layout(GameScreen.textRenderer, GameScreen.textTable.get(45), (GameState.screenWidth - (GameState.screenWidth >> 3)));
			GameScreen.textRenderer.setGlyphs(GameScreen.smallTiles);
			MenuList.scrollHeight = (GameScreen.textRenderer.stringExtent("A") * GameScreen.menuController.getLineCount() << 1) + (MenuList.topPadding << 1);
			MenuList.scrollY = (GameState.screenHeight - MenuList.scrollHeight) >> 1;
			menuManager.setEntry(page, null, null, -1, -1, 0, -1, 0, 2, 3);
			break;
		}
		}
	}
	
	
	/**
	 * No input is taken while loading. The menu and briefing states have their own handling; every
	 * other state goes to handleKeyState.
	 */
	public void keyPressed(int key)
	{
		if (GameState.running)
			return;
		switch(GameState.stateId)
		{
		case 2:
			handleMenuKey(key);			
			break;
		case 23:
			// Either key 21 or key 27 leaves the briefing and starts play with no keys held.
			if(key == 21 || ((key == 27) && !GameMIDlet.motoKeys) || ((key == 27) && GameMIDlet.motoKeys))
			{
				System.out.println("In the in game");
				GameState.stateId = 4;
				speedKeys = 0;
				steerKeys = 0;
			}
			break;
		default:
			handleKeyState(key);
			break;
		}
	}
	
	
	/**
	 * State 7 forwards keys to GameState.menu. For every other state the first switch handles
	 * gameplay and the label page, then a second switch handles scrolling and confirm or back keys
	 * for all states.
	 */
	public void handleKeyState(int key)
	{
		if(GameState.stateId == 7)
		{	
			switch(key)
			{
				// Key 29 abandons the page: frees gameplay and result assets and switches to state
				// 1.
				case 29:
					MenuScreen.currentScreen = 0;
					GameState.colWidth = 0;
					releaseAssets(4);
					releaseAssets(22);
					switchState(1, true);
					break;
				default:
					// map the game key codes onto the digit characters
					if(key == 16)
					{
						key = 48;
					}
					if(key == 17)
					{
						key = 49;
					}
					if(key == 18)
					{
						key = 50;
					}
					if(key == 19)
					{
						key = 51;
					}
					if(key == 20)
					{
						key = 52;
					}
					if(key == 21)
					{
						key = 53;
					}
					if(key == 22)
					{
						key = 54;
					}
					if(key == 23)
					{
						key = 55;
					}
					if(key == 24)
					{
						key = 56;
					}
					if(key == 25)
					{
						key = 57;
					}
					// Key 3 also sets hashPressed so GameState.menu can tell the '#' key apart.
					if(key == 3)
					{
						key = 35;
						GameState.menu.hashPressed = true;
					}
					GameState.menu.onKey(key);
					break;
			}
		}
		else
		{
			switch(GameState.stateId)
			{
				// Gameplay: up and down change speed, 2/20 and 5/22 steer, 21 throws. Steering
				// also needs a moving player and autoScroll, and throwing needs a moving player
				// before the level is over.
				case 4:
					switch(key)
					{
						case 1:
						case 18:
							if(roundStarted)
							{
								speedKeys |= GameConstants.upKeyBit;
							}
							break;
						case 2:
						case 20:
							if(roundStarted && (player.speed != 0) && autoScroll)
							{
								steerKeys |= GameConstants.leftKeyBit;
								upPressed = true;
							}
							break;
						case 5:
						case 22:
							if(roundStarted && (player.speed != 0) && autoScroll)
							{
								steerKeys |= GameConstants.rightKeyBit;
								downPressed = true;
							}
							break;
						case 6:
						case 24:
							if(roundStarted)
							{
								speedKeys |= GameConstants.downKeyBit;
							}
							break;
						case 21:	
							if(roundStarted && (player.speed != 0) && !levelOver)
								throwPaper();
							break;
					}
					break;
				// Keys 2 and 5 step GameState.labels through 0..3 with wrap-around.
				case 21:
					switch(key)
					{
						case 2:
							GameState.labels--;
							if(GameState.labels < 0)
								GameState.labels = 3;
							break;
						case 5:
							GameState.labels++;
							if(GameState.labels > 3)
								GameState.labels = 0;
							break;
					}
					break;
			}
			
			// Runs after the state switch above, so in gameplay key 21 also reaches the confirm
			// branch below.
			switch(key)
			{
				case 1:
				case 18:
				if (GameState.stateId == 3)
					engine.entryList.scroll(true);
					break;
				case 6:
				case 24:
				if (GameState.stateId == 3)
					engine.entryList.scroll(false);
					break;
				case 8:
				case 21:
				case 27:
				{
					// Confirm or back keys per state: 3 returns to play, 4 pauses or dismisses the
					// notice, 15 starts a new game, 18 to 22 move between result pages.
					switch(GameState.stateId)
					{
						case 3:
							GameState.stateId = 4;
							GameState.leftKey = -1;
							menuLocked = false;
							break;
						case 4:
							// While playing, only key 27 opens the pause menu and loads its
							// images.
							if(!levelOver)
							{
								if(key == 27)
								{
									setMenuPage(0, true);
									GameState.stateId = 2;
									onStateEvent(0, GameState.stateId);
								}
							}
							else
							{
								// Dismisses the remaining-boxes notice. levelFinished was set
								// while it was drawn, so updateGame does not raise levelOver again
								// and play resumes.
								if(key == 21)
								{	
									levelOver = false;
								}
							}
							break;
						// Of keys 8, 21 and 27, only 27 gets here: a new game from level 1 with
						// total score 0, saved, then loaded.
						case 15:
							if(key != 21 && key != 8)
							{
								GameState.loading = false;
								GameState.level = 1;
								GameState.totalScore = 0;
								GameState.menu.saveScores();
								setupLevel();
								resetScore();
								progressSaved = false;
								GameState.running = true;
								GameState.loadingStep = 0;
							}
							break;
						case 16:
							GameState.soundEnabled = false;
							GameState.stateId = 7;
							break;
						case 17:
							break;
						case 18:	//level win
							levelPassImage = null;
							levelLoseImage = null;
							levelWinImage = null;
							// After level 10 the total goes to GameState.menu (state 7) and the
							// level moves past 10 before saving.
							if(GameState.level == 10)
							{
								GameState.totalScore += GameState.levelBonus;
								GameState.menu.start(GameState.totalScore);
								GameState.stateId = 7;
								GameState.level += 1;
								GameState.menu.saveScores();
								System.out.println("saving level ::::: " + GameState.level);
							}
							else
							{
								// Otherwise the next level loads; stateId stays 18, so paint runs
								// the onPhaseChange steps.
								GameState.level += 1;
								GameState.totalScore += GameState.levelBonus;
								GameState.menu.saveScores();
								GameState.loading = true;
								GameState.loadingStep = 0; 
								GameState.running = true;
							}
							
							break;
						case 19:	//level lose
							levelPassImage = null;
							levelLoseImage = null;
							levelWinImage = null;
							// Replays the same level: the level number is unchanged, and the
							// onPhaseChange steps reload it because stateId stays 19.
							levelScore = savedLevelScore;
							GameState.running = true;
							levelFinished = false;
							break;
						case 20:	// game completion and save the score
							levelPassImage = null;
							levelLoseImage = null;
							levelWinImage = null;
							// The completion page hands the total to GameState.menu only when it
							// is above zero; assets are freed in either case.
							if(GameState.totalScore > 0)
							{
								GameState.totalScore += GameState.levelBonus;
								GameState.menu.start(GameState.totalScore);
								GameState.stateId = 7;
								GameState.level = GameState.level + 1;
								GameState.menu.saveScores();
							}
							releaseAssets(4);
							releaseAssets(22);
							break;
						case 21:
							resetScore();
							GameState.stateId = 23;
							GameState.running = true;
							break;
						case 22:
							
							// Chooses the result page: completion at level 10 or above, level win
							// below that, and level lose when the target was missed, which also
							// resets the scroll distance.
							if (boxesDelivered >= deliveryTarget) {
								if (GameState.level >= 10) {
									GameState.stateId = 20;
								} else {
									GameState.stateId = 18;
								}
								System.out.println("Level winner...");
							} else if (boxesDelivered < deliveryTarget) {
								GameState.stateId = 19;
								System.out.println("Level loser...");
								scrollOffset = 0;
							}
							break;
					}
					
					break;
				}
				case 29:
				{
					// Key 29 per state: 15 continues from saved scores, and 17, 19, 20 and 21
					// leave for state 1, freeing what each page holds.
					switch(GameState.stateId)
					{
						case 15:
							GameState.menu.loadScores();
							setupLevel();
							GameState.stateId = 23;
							GameState.running = true;
							break;
						case 17:
							MenuScreen.currentScreen = 0;
							GameState.colWidth = 0;
							resetRound();
							releaseAssets(4);
							releaseAssets(22);
							switchState(1, true);
							break;
						// Leaving after a loss also clears the score fields, map data and images,
						// and sets the menu cursor to 1.
						case 19:
							levelScore = 0;
							savedLevelScore = 0;
							GameState.menuCursor = 1;
							GameState.levelBonus = 0;
							clearMapData();
							clearImages();
							resultDelay = 0;
							resultShown = true;
							switchState(1, true);
							break;
						case 20:
							MenuScreen.currentScreen = 0;
							GameState.colWidth = 0;
							resetRound();
							releaseAssets(4);
							releaseAssets(22);
							switchState(1, true);
							break;
						case 21:
						switchState(1, true);
						break;
					}
				
				break;
			
				}
			
			}
		}
	}
	
	/**
	 * Up and down move the list cursor, or scroll text on page 2; 21 and 27 run the chosen item,
	 * and 29 follows the page's own action.
	 */
	public void handleMenuKey(int key)
	{
		switch(key)
		{
			case 1:
			case 18:
				if(currentMenu == 2)
					engine.entryList.scroll(true);
				else	
					menuManager.scrollUp(currentMenu);
				break;
			case 6:
			case 24:
				if(currentMenu == 2)
					engine.entryList.scroll(false);
				else
					menuManager.scrollDown(currentMenu);
				break;
			case 21:
			case 27:
				handleMenuAction(key);
				break;
			case 29:
				menuSelect();
				break;
		}
	}
	
	/**
	 * Goes to the page named by the current page's extra id, if it has one.
	 */
	void menuSelect()
	{
		if (menuManager.hasAction(currentMenu))
			setMenuPage(menuManager.getExtraId(currentMenu), false);
	}
	
	/**
	 * Runs the touched item of page 0, or the quit choice on page 3, then follows the page's
	 * alternate action unless the item was resume.
	 */
	public void handleMenuAction(int key)
	{
		boolean iterate = true;
		// The selection comes from GameScreen.touchedIndex and is stored as the page's flag before
		// the item lookup.
		menuManager.entries[currentMenu].flag = (byte) GameScreen.touchedIndex;
		switch (currentMenu)
		{
		case 0:
			// Item indexes -1 and -2 have no action.
			if (menuManager.items[menuManager.entries[currentMenu].flag].index != -1
					&& menuManager.items[menuManager.entries[currentMenu].flag].index != -2)
			{
				switch (menuManager.items[menuManager.entries[currentMenu].flag].index)
				{
				// Item 10 turns sound off and input off; item 11 turns both back on and plays a
				// sound to confirm.
				case 10:
					GameState.soundItemId = 11;
					GameScreen.inputEnabled = false;
					engine.stopSound();
					break;
				case 11:
					GameState.soundItemId = 10;
					GameScreen.inputEnabled = true;
					engine.stopSound();
					engine.playSound((byte) 3);
					break;
				case 21:
					// Resume returns to gameplay; iterate false skips the page-change step below
					// so the menu is not set up again.
					iterate = false;
					GameState.timer.reset();
					menuManager.releaseImages();
					GameState.stateId = 4;
					GameState.leftKey = -1;
					break;
				}
			}
			break;
		case 3:
			// On page 3 key 27 quits to state 1 and frees all assets; keys 8 and 21 return without
			// changing the page.
			if (key != 8 && key != 21)
			{
				MenuScreen.currentScreen = 0;
				GameState.colWidth = 0;
				switchState(1, true);
				releaseAssets(4);
				releaseAssets(2);
				releaseAssets(22);
				break;
			}
			return;
		}
		int nextMenu = currentMenu;
		if (iterate && menuManager.hasAltAction(currentMenu))
		{
			nextMenu = menuManager.getActionId(currentMenu);
			// The page is refreshed only when the action leads to a different page.
			setMenuPage(nextMenu, (nextMenu == currentMenu) ? false : true);
		}
	}

	/**
	 * Clears bits as keys are released, only in gameplay. The up and left bits are removed only
	 * when set. The right and down bits are subtracted whenever their mask is neither 0 nor 1, not
	 * by testing the bit itself.
	 */
	public void keyReleased(int key) {
		switch(GameState.stateId)
		{
			case 4:
				switch(key)
				{
					case 1:
					case 18:
						if((speedKeys & GameConstants.upKeyBit) != 0)
							speedKeys -= GameConstants.upKeyBit;
						break;
					case 2:
					case 20:
						if((steerKeys & GameConstants.leftKeyBit) != 0)
							steerKeys -= GameConstants.leftKeyBit;
						break;
					case 5:
					case 22:
							if(steerKeys != 1 && steerKeys != 0)
							{
								steerKeys -= GameConstants.rightKeyBit;
							}
							break;
					case 6:
					case 24:
							if(speedKeys != 1 && speedKeys != 0)
							{
								speedKeys -= GameConstants.downKeyBit;
							}
							break;
				}
				break;
		}
	}

	
	/**
	 * Drops every image reloaded by loadHudImages, plus the result pictures and effect images, so
	 * loadHudImages must run before drawing play again.
	 */
	public void clearImages()
	{
		levelWinImage = null;
		levelLoseImage = null;
		levelPassImage = null;
		hudLeftImage = null;
		hudRightImage = null;
		hudMiddleImage = null;
		hudBarImage = null;
		unusedImage = null;
		bubbleImage = null;
		dustImage = null;
		splashImage = null;
		houseImage = null;
		truckImage = null;
		carImage = null;
		loadingBar = null;
	}
	
	
	/**
	 * Draws state 3: a title from text 16 in large glyphs, the entryList text below it, and soft
	 * keys with the clip reset to the full screen.
	 */
	public void paintSplashFrame(Graphics g)
	{
		String text;
		int YPosition = 8;
		// set the background color
		g.setColor(0xfde9d7);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		text = GameScreen.textTable.get(16);
		GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
		GameScreen.textRenderer.drawTextAligned(g, text, GameState.screenWidth >> 1, YPosition, 17);
		engine.entryList.paint(g, GameState.gridCols + GameState.gridRows + YPosition, true);
		g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		renderer.drawSoftKeys(58, -1, g, false);
	}
	
	///////////////////////////////////////////////////////
	// Drawing
	///////////////////////////////////////////////////////
	void drawState(Graphics g)
	{
		// Picks the page to draw from stateId. Gameplay is drawn behind the pause menu only on
		// pages 1 and 3, and the GameState.menu page is ticked once per paint.
		switch(GameState.stateId)
		{
		case 1:
			drawGame(g);
			break;
		case 2:
			if (currentMenu == 1 || currentMenu == 3)
				drawGame(g);
			menuManager.paint(g, currentMenu);
			break;
		case 3:
			paintSplashFrame(g);
			break;
		case 4:
			drawGame(g);
			break;
		case 7:
			g.setColor(0x3a3a3c);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			GameState.menu.tick();
			GameState.menu.render(g);
			break;
		case 15:
			g.setColor(0x3a3a3c);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			drawBanner(g, GameScreen.textTable.get(12));
			break;
		case 16:
		{
			g.setColor(0x000000);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			GameScreen.textRenderer.setGlyphs(GameScreen.smallTiles);
			GameScreen.menuController.layout(GameScreen.textRenderer, GameScreen.textTable.get(63), GameState.screenWidth);
			int height = GameScreen.textRenderer.stringExtent("A") << 1, Y = (GameState.screenHeight >> 1) - (height >> 1);
			renderer.drawFrame(g, 0, Y, GameState.screenWidth, height, 0x3a3a3c);
			GameScreen.menuController.draw(g, (GameState.screenWidth - GameScreen.menuController.getMaxWidth()) >> 1, Y + (GameScreen.textRenderer.charExtent('R') >> 1), 17);
			renderer.drawSoftKeys(65, -1, g, false);
			break;
		}
		case 17:
			drawGame(g);
			drawBanner(g, GameScreen.textTable.get(59));
			break;
		case 18: //level win
			drawResults(g);
			renderer.drawSoftKeys(39, -1, g, false);
			break;
		case 19: //level lose
			drawResults(g);
			renderer.drawSoftKeys(48, 7, g, false);
			break;
		case 20:	//game completion
			drawResults(g);
			renderer.drawSoftKeys(39, 7, g, false);
			break;
		case 21: // black 
			drawBlack(g);
		    renderer.drawSoftKeys(0, 1, g, false);
			break;
		case 22:
			drawWinLose(g);
			renderer.drawSoftKeys(39, -1, g, false);
			break;
		case 23:
			drawDeliverScreen(g);
			renderer.drawSoftKeys(39, -1, g, false);
			break;
		}
	}
	
	/**
	 * Shows the level number and the delivery target on the current map. drawBackground scrolls
	 * only in state 4, so the map stays still here.
	 */
	public void drawDeliverScreen(Graphics g) {
		String text = "You have to deliver " + deliveryTarget + " newspapers.";
		drawBackground(g);
		renderer.drawFrame(g,
                GameState.screenWidth >> 3,
                GameState.screenHeight >> 3,
                GameState.screenWidth - (GameState.screenWidth >> 2),
                GameState.screenHeight - (GameState.screenHeight >> 2),
                0x3a3a3c);	
		
		GameScreen.textRenderer.setGlyphs(GameScreen.smallTiles);
		
		GameScreen.textRenderer.drawTextAligned(g, ("LEVEL  " + GameState.level), GameState.screenWidth >> 1, (GameState.screenHeight >> 3) + GameScreen.textRenderer.charExtent('a'), 17);
		
		GameScreen.menuController.layout(GameScreen.textRenderer, text, GameState.screenWidth - (GameState.screenWidth >> 2) - 10);
		GameScreen.menuController.draw(g, (GameState.screenWidth >> 3) + 5, (GameState.screenHeight >> 1) - (GameScreen.menuController.getHeight() >> 1), 17);
	}
	
	/**
	 * Draws the result table and sets GameState.levelBonus as it draws, so the bonus added on
	 * confirm is the one from the last paint.
	 */
	public void drawResults(Graphics g)
	{
		// clear screen
		g.setColor(0x3a3a3c);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		GameScreen.textRenderer.setGlyphs(GameScreen.smallTiles);
		int numEntries = 5, xPadding = 30,
				height = (GameScreen.textRenderer.stringExtent("A") * numEntries << 1) + GameScreen.textRenderer.stringExtent("A"),
				yStartPos = (GameState.screenHeight - height) >> 1,
				yIncr = (GameScreen.textRenderer.stringExtent("A") + (GameScreen.textRenderer.stringExtent("A") >> 2)),
				width = GameState.screenWidth - xPadding, 
				xStartPos = (GameState.screenWidth - width) >> 1,
				inPadding = 5,
				getTextX;
				// The frame starts one line below the vertical center so the title line fits above
				// the rows.
				yStartPos += GameScreen.textRenderer.stringExtent("A");
				renderer.drawFrame(g, xStartPos, yStartPos, width, height, 0x3a3a3c);
				xStartPos += inPadding;
				yStartPos += inPadding;
				width -= (inPadding << 1);
				getTextX = xStartPos;
				GameScreen.textRenderer.drawTextAligned(g, GameScreen.textTable.get(51), (GameState.screenWidth - GameScreen.textRenderer.stringWidth(GameScreen.textTable.get(51))) >> 1, yStartPos, 
						Graphics.TOP | Graphics.LEFT);
				yStartPos += GameScreen.textRenderer.stringExtent("A");
				GameScreen.textRenderer.drawTextAligned(g, "Paper Delivered: ", getTextX, yStartPos, Graphics.TOP | Graphics.LEFT);
				String ppstr = Integer.toString(boxesDelivered);
				GameScreen.textRenderer.drawTextAligned(g, ppstr, getTextX + width, yStartPos, 
						Graphics.TOP | Graphics.RIGHT);
				
				yStartPos += yIncr;
				GameScreen.textRenderer.drawTextAligned(g, "Paper Thrown: ", getTextX, yStartPos, Graphics.TOP | Graphics.LEFT);
				String ttstr = Integer.toString(paperThrown);
				GameScreen.textRenderer.drawTextAligned(g, ttstr, getTextX + width, yStartPos, 
						Graphics.TOP | Graphics.RIGHT);
				
				yStartPos += yIncr;
				
				GameScreen.textRenderer.drawTextAligned(g, "Box Covered", getTextX, yStartPos, Graphics.TOP | Graphics.LEFT);
				
				// On a win the covered count is shown one higher than boxesCovered.
				if(boxesDelivered >= deliveryTarget) {
					String totalT = Integer.toString(boxesCovered + 1);
					GameScreen.textRenderer.drawTextAligned(g, totalT, getTextX + width, yStartPos, 
							Graphics.TOP | Graphics.RIGHT);
				}
				else {
					String totalT = Integer.toString(boxesCovered);
					GameScreen.textRenderer.drawTextAligned(g, totalT, getTextX + width, yStartPos, 
							Graphics.TOP | Graphics.RIGHT);
				}
				
				yStartPos += yIncr;
				GameScreen.textRenderer.drawTextAligned(g, GameScreen.textTable.get(50), (GameState.screenWidth - GameScreen.textRenderer.stringWidth(GameScreen.textTable.get(50))) >> 1, 
						yStartPos, Graphics.TOP | Graphics.LEFT);
				
				yStartPos += yIncr;
				GameScreen.textRenderer.drawTextAligned(g, GameScreen.textTable.get(61), getTextX, yStartPos, Graphics.TOP | Graphics.LEFT);
				
				// Win bonus is 500 plus 20 per unused paper plus 50 per box left after one.
				// Example: paperMax 20, thrown 12, boxCount 10, covered 6 gives 500 + 160 + 150 =
				// 810. A loss gives 100.
				if(boxesDelivered >= deliveryTarget) {
					GameState.levelBonus = 500 + (((paperMax - paperThrown) * 20) + ((boxCount - boxesCovered - 1) * 50));
				}
				else
				{
					GameState.levelBonus = 100;
				}
				String bStr = Long.toString(GameState.levelBonus);
				GameScreen.textRenderer.drawTextAligned(g, bStr, getTextX + width, yStartPos, Graphics.TOP | Graphics.RIGHT);
				
				yStartPos += yIncr;
				GameScreen.textRenderer.drawTextAligned(g, GameScreen.textTable.get(64), getTextX, yStartPos, Graphics.TOP | Graphics.LEFT);
				
				// Shows the running total with this bonus, before it is added to totalScore.
				String totalS = Long.toString(GameState.levelBonus + GameState.totalScore);
				GameScreen.textRenderer.drawTextAligned(g, totalS, getTextX + width, yStartPos, Graphics.TOP | Graphics.RIGHT);
	}
	
	
	/**
	 * Picks the picture for state 22, loading it once, and centers it above room for one text line
	 * plus 4 pixels.
	 */
	public void drawWinLose(Graphics g) {
		g.setColor(0xfde9d7);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		GameScreen.textRenderer.setGlyphs(GameScreen.smallTiles);
		// A win needs at least one delivery and at least deliveryTarget deliveries; from level 10
		// on it shows the final-win picture.
		if(boxesDelivered>0 && boxesDelivered > (deliveryTarget-1)){
			
			//Level Win
			if(GameState.level >= 10)
			{
				if(levelWinImage == null)
				{
					levelWinImage = ResourceLoader.getImage(54272);
				}
				int x = (GameState.screenWidth - levelWinImage.getWidth()) >> 1;
				int y = (GameState.screenHeight - (levelWinImage.getHeight() + GameScreen.textRenderer.stringExtent("A") + 4)) >> 1; 
				g.drawImage(levelWinImage, x, y, Graphics.LEFT | Graphics.TOP);				
			}
			else {
				if(levelPassImage == null)
				{
					levelPassImage	=	ResourceLoader.getImage(15361);
				}
				int x = (GameState.screenWidth - levelPassImage.getWidth()) >> 1;
				int y = (GameState.screenHeight - (levelPassImage.getHeight() + GameScreen.textRenderer.stringExtent("A") + 4)) >> 1; 
				g.drawImage(levelPassImage, x, y, Graphics.LEFT | Graphics.TOP);
			}
		}
		else {
			//Level Lose
			if(levelLoseImage == null)
			{
				levelLoseImage = ResourceLoader.getImage(55296);
			}
			int x = (GameState.screenWidth - levelLoseImage.getWidth()) >> 1;
			int y = (GameState.screenHeight -(levelLoseImage.getHeight() + GameScreen.textRenderer.stringExtent("A") + 4)) >> 1; 
			 g.drawImage(levelLoseImage, x, y, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	/**
	 * Lays out the text at fifteen sixteenths of the screen width and centers a full-width box
	 * sized by the line count, like page 3 of the menu.
	 */
	public void drawBanner(Graphics g, String textToCenter)
	{
		GameScreen.menuController.layout(GameScreen.textRenderer, textToCenter, GameState.screenWidth - (GameState.screenWidth >> 4));
		GameScreen.textRenderer.setGlyphs(GameScreen.smallTiles);
		MenuList.scrollHeight = (GameScreen.textRenderer.stringExtent("A") * GameScreen.menuController.getLineCount() << 1) + (MenuList.topPadding << 1);
		MenuList.scrollY = (GameState.screenHeight - MenuList.scrollHeight) >> 1; 
		renderer.drawFrame(g, 0, MenuList.scrollY - MenuList.topPadding, GameState.screenWidth, MenuList.scrollHeight, 0);
		GameScreen.menuController.draw(g, GameState.screenWidth >> 5, MenuList.scrollY + (MenuList.scrollHeight - (GameScreen.textRenderer.stringExtent("A") * GameScreen.menuController.getLineCount()) >> 2), 17);
		renderer.drawSoftKeys(2, 3, g, false);
	}
	
	
	public void drawBlack(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
	}
	
	///////////////////////////////////////////////////////
	// Updating
	///////////////////////////////////////////////////////
	
	void updateGame() 
	{
		// Only gameplay updates; every other state is draw-only.
		switch(GameState.stateId) {
		case 4:
			if (!levelOver) {
				// Ends the level when the target is reached, energy is zero, every paper is thrown
				// and none is in flight, or every box has passed.
				if((boxesDelivered > 0 && (boxesDelivered > (deliveryTarget - 1))) || (energy == 0)
				   || ((paperThrown > 0) && (paperThrown >= paperMax) && (papers == null || papers.size() == 0)) 
				   || (boxesCovered >= boxCount))
				{	
					//check game over or you win
					GameState.stateId = 22;
					// Sound 4 follows a reached target and sound 1 any other ending.
					if((boxesDelivered > 0 && boxesDelivered > (deliveryTarget - 1))) {
						engine.stopSound();
						engine.playSound((byte) 4);
					} else {
						engine.stopSound();
						engine.playSound((byte) 1);
					}
					if (papers != null && papers.size() > 0)
						papers.removeAllElements();
					papers = null;
					player.mc.restart();
					// Frees the player, rider, map and images; drawWinLose and drawResults do not
					// use them, and onPhaseChange reloads them for the next run.
					releaseAssets(4);
					break;
				}
				// Traffic speeds are set before updatePlayer, so collideCar sees this frame's car
				// speeds.
				updateHouses();
				updateTraffic();
				updatePlayer();
				updateCars();
				// The rider stays between laneX[0] and 2 * laneX[3] - laneX[2], one lane width
				// past the last lane's left edge.
				if (rider.posX <= laneX[0] || rider.posX + rider.frameWidth >= laneX[3]*2 - laneX[2])
					movePhase = 1 - movePhase;		
				rider.adjustY(player.speed);
				// Phase 0 adds minStep and phase 1 subtracts it; for example, minStep 1 in phase 1
				// moves the rider 1 pixel left.
				rider.posX = rider.posX - (-rider.minStep + movePhase*(2*rider.minStep));
				if (rider.posX + rider.frameWidth > laneX[3]*2 - laneX[2]) {
					rider.posX = laneX[3]*2 - laneX[2] - rider.frameWidth;
				}
				if (rider.posX < laneX[0]) {
					rider.posX = laneX[0];
				}
				// A rider far below the screen reappears above it, and one far above reappears at
				// the bottom.
				if (rider.posY > (GameState.screenHeight + (GameState.screenHeight >> 1))) {
					rider.posY = -(GameState.screenHeight >> 1);
				}
				else if (rider.posY < -(GameState.screenHeight + (GameState.screenHeight >> 1))) {
					rider.posY = GameState.screenHeight;
				}
				// Touching the player stops the rider's sideways steps. A rider ahead of the
				// player cuts a moving player to speed 1; a rider off either road edge is placed
				// behind the player.
				if (hitPlayerCar()) {
					rider.minStep = 0;
					if (rider.posY + rider.frameHeight <= player.posY + player.speed) { //rider is above player
						if (player.speed > 0)
							player.speed = 1;
					}
					else if (rider.posX <= laneX[0] - rider.frameWidth) {
						rider.posX = laneX[0];
						rider.posY = player.posY + player.frameHeight;
					}
					else if (rider.posX >= laneX[3] + laneX[1] - laneX[0] - rider.frameWidth) {
						rider.posX = laneX[3] + (laneX[1] - laneX[0]) - rider.frameWidth;
						rider.posY = player.posY + player.frameHeight;
					}
					else rider.maxStep = 1;
				}
				else if (hitTrafficCar()) {
					rider.minStep = 0;
					rider.maxStep = 1;
				}
				else {
					rider.minStep = 1;
					rider.maxStep = 2;
				}
				//paper movement and hit check
				if (papers != null && papers.size() > 0) {
					Lane shoot;
					for (int i = 0; i < papers.size(); i++) {
						shoot = (Lane) papers.elementAt(i);
						if ((shoot.posX < 0) || (shoot.posX > GameState.screenWidth)) {
							shoot.release();
							// Stepping i back keeps the next paper from being skipped after
							// removal.
							papers.removeElementAt(i--);
						}
						else if (hitHouse(shoot) || hitCar(shoot)) {
							shoot.release();
							papers.removeElementAt(i--);
						}
					}
					for (int i = 0; i < papers.size(); i++) {
						shoot = (Lane) papers.elementAt(i);
			            shoot.update();
					}
				}
				else if (papers != null) {
					papers = null;
				}
				// Cars below the screen are moved well above it so they come back into view.
				for (int i = 0; i < cars.length; i++) {
					if (cars[i].posY > GameState.screenHeight) {
						cars[i].posY = -GameState.screenHeight - 30;
					}
				}
				//decrement energy
				if (frameDelay > frameDelayMax) {
					frameDelay = 0;
					energy -= GameConstants.energyStep;
				}
				else frameDelay++;
				if (energy <= 0)
					energy = 0;
				if(!levelFinished)
				{
					// Raises the notice when the boxes left equal the deliveries still needed plus
					// one. Example: target 5, delivered 3, boxCount 10, covered 7 gives 3 on both
					// sides.
					if((deliveryTarget - boxesDelivered + 1) == (boxCount - boxesCovered))
						levelOver = true;
				}
			}
			break;
		}
	}
	
	/**
	 * Moves boxes with the road and counts each one once, on the frame it is found below the
	 * screen while still flagged onScreen.
	 */
	public void updateHouses() {
		for (int i = 0; i < boxCount; i++) {
			houses[i].advance(player.speed);
			if (houses[i].posY > GameState.screenHeight && houses[i].onScreen) {
				houses[i].onScreen = false;
				boxesCovered++;
				System.out.println("iPaperBoxCounter: " + boxesCovered);
			}
		}
	}
	
	/**
	 * Moves traffic relative to the player: each car's screen y changes by player speed minus its
	 * own speed.
	 */
	public void updateCars()
	{
		for(int i = 0; i < GameConstants.carCount; i++)
		{
			carDistance[i] += cars[i].speed;
			cars[i].mapY -= cars[i].speed;
			// Example: player speed 8 and car speed 5 move the car 3 pixels down the screen; a
			// faster car moves up.
			cars[i].posY += player.speed - cars[i].speed;
			// A car that pulled far ahead reappears just above the top edge.
			if (cars[i].posY < (-GameState.screenHeight - 50)) {
				cars[i].posY = -cars[i].frameHeight - (cars[i].frameHeight >> 1);
			}
		}
		// mapY is the player's position on the map, counting down toward row 0 as the player
		// drives.
		if (player.speed > 0) {   //when player moves road has backward movement
			player.mapY -= player.speed;
		}
	}
	
	/**
	 * Speed first, then steering only while moving, then bumps and road edges; a crashed player
	 * recovers after 10 ticks, stopped and placed in lane 1 or 2 by screen half.
	 */
	public void updatePlayer()
	{
		applyAccelKeys();
		if (player.speed != 0) {
			applySteerKeys();
			player.update();
		}
		applyBumpDamage();
		clampToRoad(player, GameConstants.playerIndex);
		if (!player.active)
			player.recoverTicks++;
		if (player.recoverTicks == 10) {
			player.recoverTicks = 0;
			player.active = true;
			player.speed = 0;
			if (player.posX < (GameState.screenWidth >> 1))
				player.posX = laneX[1];
			else player.posX = laneX[2];
		}	
	}
	
	/**
	 * Applies the side flags from collideCar. With cars on both sides the player loses 5, then 2
	 * and 2 more, so 9 in total, each step floored at zero, and the two pushes cancel out
	 * sideways.
	 */
	public void applyBumpDamage()
	{
		int result = collideCar(player, GameConstants.playerIndex);
        if( (result & GameConstants.carOnLeft) != 0 && (result & GameConstants.carOnRight) != 0 ){
        	player.speed = player.speed - 5;
            if(player.speed <= 0)
            	player.speed = 0;
        }
        if( (result & GameConstants.carOnLeft) != 0 ) {
            player.posX += (GameConstants.steerStep + 1);
            player.speed = player.speed - 2;
            if(player.speed <= 0)
            	player.speed = 0;
        }
        if( (result & GameConstants.carOnRight) != 0 ) {
            player.posX -= (GameConstants.steerStep + 1);
            player.speed = player.speed - 2;
            if(player.speed <= 0)
            	player.speed = 0;
        }		
	}
	
	/**
	 * Checks one car against all traffic. A rear contact changes speeds and returns noCarBeside at
	 * once; otherwise it returns flags for cars beside it.
	 */
	public int collideCar(Hero _car, int ownerIndex)
	{	
		int wallFlags = GameConstants.noCarBeside, tjump;
		for(int i = 0; i < GameConstants.carCount; i++)
        {
            if( i != ownerIndex ) {            	
            	// The gap is widened by the speed difference, so a fast closing car is caught a
            	// frame early.
            	tjump = Math.abs(_car.speed - cars[i].speed);
                // Rear contact: the boxes overlap sideways and the car's top, raised by that gap,
                // falls within 2 * spacingFourB above the other car's bottom edge.
                if( (_car.posX <= (cars[i].posX + cars[i].frameWidth)) && ((_car.posX + _car.frameWidth) >= cars[i].posX) 
                		&& (_car.posY - tjump) <= (cars[i].posY + cars[i].frameHeight) && (_car.posY - tjump) >= (cars[i].posY + cars[i].frameHeight - (GameConstants.spacingFourB << 1))) {
                	// The rear car drops to 5 below the car ahead, which speeds up by 1; a player
                	// stopped this way is held at zero and the car ahead gains 2 more.
                	_car.speed = cars[i].speed - 5;
                	cars[i].speed++;
                	if(_car.speed <= 0) {
                		if(ownerIndex == GameConstants.playerIndex)
                			_car.speed = 0;
                		if(ownerIndex == GameConstants.playerIndex)
                			cars[i].speed += 2;
                		// For a traffic car stalled behind a stopped car: past roadLength the
                		// front car is sent on at speed 10, and otherwise the stalled car moves
                		// over to lane 1 or 2 at speed 2.
                		if (cars[i].speed == 0 && ownerIndex != GameConstants.playerIndex) {
                			if (carDistance[ownerIndex] >= GameConstants.roadLength) {
                				cars[i].speed = 10;
                				_car.posY = cars[i].posY + cars[i].frameHeight;
                			}
                			else {
                				_car.speed = 2;
                				int carLane = laneIndex(cars[i].posX);
                				if (carLane == 2 || carLane == 3)
                					_car.posX = laneX[1];
                				else _car.posX = laneX[2];
                			}
                		}
                	}
                    return GameConstants.noCarBeside;
                }
                else if( (_car.posY < (cars[i].posY + cars[i].frameHeight - (GameConstants.spacingFourB << 1))) && ((_car.posY +_car.frameHeight - (GameConstants.spacingFourB << 1)) > cars[i].posY)) {
                	// Side overlap uses the vertical span trimmed by 2 * spacingFourB at the ends;
                	// a car whose right part overlaps sets carOnLeft, and one starting at or right
                	// of the player sets carOnRight.
                	if( (_car.posX <= (cars[i].posX + cars[i].frameWidth)) && ( _car.posX > cars[i].posX ) )
						wallFlags |= GameConstants.carOnLeft; 
				    if( (_car.posX +_car.frameWidth) >= cars[i].posX && _car.posX <= cars[i].posX )
						wallFlags |= GameConstants.carOnRight;
                }
            }
        }
        return wallFlags;
	}
	
	/**
	 * Keeps a car inside the road. It checks the tiles in the map row at and below the car against
	 * edge kinds, crashes it on certain edge tiles, and then clamps it to the road span.
	 */
	public void clampToRoad(Hero _car, int ownerIndex)
	{
		// The row comes from where the car was before this frame's move.
		int playerRow = (_car.mapY - _car.speed) / GameConstants.tileHeight;
		for(int r = 0; r <= 1 && playerRow + r < GameConstants.roadRows; r++)
        {
            short tile = tileData[ playerRow + r ][ _car.posX / GameConstants.tileHeight ];
            // Left-edge crash tile: the car is crashed only when this frame's move crossed into
            // the next row boundary in the first row checked; otherwise it is pushed just inside
            // the edge.
            if( (tile == GameConstants.sizeTwelve) && _car.posX < ( GameConstants.tileWidth + GameConstants.halfTile - 1 ) )
            {
            	// Example with tileHeight 16: mapY 100 and speed 6 give row 5 and boundary 96. 94
            	// < 96 < 100 and r is 0, so the code below runs.
            	if ((_car.mapY - _car.speed) >= ((playerRow + 1) * GameConstants.tileHeight) || _car.mapY <= ((playerRow + 1) * GameConstants.tileHeight) || r != 0) {
            		_car.posX = ( GameConstants.tileWidth + GameConstants.halfTile );
            		break;
            	}
            	// Player crash: stop, move back to the row boundary and move scrollY by the same
            	// amount, drop input, lose one energy step and start the recovery count.
            	if (ownerIndex == GameConstants.playerIndex) {
            		int tempY = _car.mapY - ((playerRow + 1) * GameConstants.tileHeight);
            		_car.speed = 0;
            		_car.mapY = _car.mapY - tempY;
            		scrollY = scrollY + tempY;
            		player.active = false;
            		speedKeys = 0;
            		energy -= GameConstants.energyStep;
            		break;
            	}
            	// A traffic car is stopped at the boundary the same way, and its distance gets the
            	// same adjustment.
            	int tempY = _car.mapY - ((playerRow + 1) * GameConstants.tileHeight);
            	_car.speed = 0;
            	_car.mapY = _car.mapY - tempY;
            	carDistance[ownerIndex] = carDistance[ownerIndex] + tempY;
            	_car.active = false;
            }
            // These left-edge kinds only push the car inside the edge.
            if( (tile == GameConstants.sizeSeven || tile == GameConstants.sizeTen) && _car.posX < ( GameConstants.tileWidth + GameConstants.halfTile ) )
            {
                _car.posX = ( GameConstants.tileWidth + GameConstants.halfTile );
                break;
            }
            // Right-edge crash tile, with the same boundary test as the left side.
            if( (tile == GameConstants.sizeEight) && ((_car.posX + _car.frameWidth - 1) > ((roadLayout.x + roadLayout.z) - GameConstants.halfTile + 1)) ) {
            	if ((_car.mapY - _car.speed) >= ((playerRow + 1) * GameConstants.tileHeight) || _car.mapY <= ((playerRow + 1) * GameConstants.tileHeight) || r != 0) {
            		_car.posX = ((roadLayout.x + roadLayout.z) - GameConstants.halfTile - _car.frameWidth + 2);
            		break;
            	}
            	if (ownerIndex == GameConstants.playerIndex) {
            		int tempY = _car.mapY - ((playerRow + 1) * GameConstants.tileHeight);
            		_car.speed = 0;
            		_car.mapY = _car.mapY - tempY;
            		scrollY = scrollY + tempY;
            		player.active = false;
            		speedKeys = 0;
            		energy -= GameConstants.energyStep;
            		break;
            	}
            	int tempY = _car.mapY - ((playerRow + 1) * GameConstants.tileHeight);
            	_car.speed = 0;
            	_car.mapY = _car.mapY - tempY;
            	carDistance[ownerIndex] = carDistance[ownerIndex] + tempY;
            	_car.active = false;
            }
            // These right-edge kinds only push the car back inside the right edge.
            if( (tile == GameConstants.sizeSevenB || tile == GameConstants.sizeFive) && (_car.posX + _car.frameWidth) > ( (roadLayout.x + roadLayout.z) - GameConstants.halfTile + 1 ) )
            {
                _car.posX = ((roadLayout.x + roadLayout.z) - GameConstants.halfTile - _car.frameWidth + 2);
                break;
            }
        }
        // Final clamp to the road span whatever the tiles were.
        if( (_car.posX + _car.frameWidth) >= (roadLayout.x + roadLayout.z) ) {
            _car.posX = ((roadLayout.x + roadLayout.z) - _car.frameWidth) ;
        }
        else if( _car.posX <= roadLayout.x ){
            _car.posX = roadLayout.x;
        }
	}
	
	/**
	 * Changes speed by one per held key per frame, within minSpeed..maxSpeed. The bits are peeled
	 * off largest first, so the >= tests treat downKeyBit as the larger bit.
	 */
	public void applyAccelKeys()
	{
		int pressedKeys = speedKeys;
		while (pressedKeys !=0) {
			if (pressedKeys >= GameConstants.downKeyBit) {
				if (accelCooldown == 0 && player.speed > GameConstants.minSpeed) {
					player.speed--;
					accelCooldown = 0;
				}
				pressedKeys -= GameConstants.downKeyBit;
			}
			else if (pressedKeys >= GameConstants.upKeyBit) {
				if (accelCooldown == 0 && player.speed < GameConstants.maxSpeed) {
					player.speed++;
					accelCooldown = 0;
				}
				pressedKeys -= GameConstants.upKeyBit;
			}
		}
	}
	
	/**
	 * Moves the player steerStep per held direction while the road edge is not reached, and sets
	 * it to the edge when it is. The right bit is tested first as the larger one.
	 */
	public void applySteerKeys()
	{
		int pressedKeys = steerKeys;
		while (pressedKeys != 0) {
			int screenEdge, roadEdge;
			screenEdge = roadLayout.z;
			roadEdge = roadLayout.x;
			if (pressedKeys >= GameConstants.rightKeyBit)
			{
				if (player.posX < (roadEdge + screenEdge - player.frameWidth - (GameConstants.steerStep))) 
				{
					// canPlayerMove returns true when a car blocks the move; then the player is
					// already placed against that car, so no step is added.
					if(!canPlayerMove(player, GameConstants.playerIndex, false))
						player.posX += GameConstants.steerStep;
				}
				else //limit enabler for player
		    		player.posX = roadEdge + screenEdge - player.frameWidth;
				pressedKeys -= GameConstants.rightKeyBit;
			}
			else if (pressedKeys >= GameConstants.leftKeyBit) {
				if  (player.posX > (roadEdge + GameConstants.steerStep))
				{
					if(!canPlayerMove(player, GameConstants.playerIndex, true))
						player.posX -= GameConstants.steerStep;
				}
				else //limit enabler for player
					player.posX = roadEdge;
				pressedKeys -= GameConstants.leftKeyBit;
			}
			if (pressedKeys == 0)
				break;
		}
	}
	
	/**
	 * Returns true when moving dx sideways would touch another car that overlaps vertically. For
	 * the player it also places the car flush against the blocker. Traffic cars also check the
	 * player.
	 */
	public boolean canPlayerMove(Hero _car, int ownerIndex, boolean isLeft)
	{
		int dx;
		if(ownerIndex == GameConstants.playerIndex)
            dx = GameConstants.steerStep;
        else dx = 3;
		for(int c = 0; c < GameConstants.carCount; c++)
        {
            if(c != ownerIndex){
                if( ((_car.posY <= (cars[c].posY + cars[c].frameHeight)) && ((_car.posY + _car.frameHeight) >= cars[c].posY)) ) {	
	                if(isLeft){
	                	if( ((_car.posX - dx) <= (cars[c].posX + cars[c].frameWidth)) && ((_car.posX - dx) >= cars[c].posX) ){
	                		if(ownerIndex == GameConstants.playerIndex) _car.posX = cars[c].posX + cars[c].frameWidth;
	                		return true;
	                	}
	                }
	                else{
	                	if( ((_car.posX + _car.frameWidth + dx) >= cars[c].posX) && ((_car.posX + dx) <= cars[c].posX) ) {
	                		if(ownerIndex == GameConstants.playerIndex) _car.posX = cars[c].posX - _car.frameWidth;
	                		return true;
	                	}
	                }
                }	
            }
        }
        // Only traffic cars test against the player here.
        if( ownerIndex != GameConstants.playerIndex && ( (_car.posY <= (player.posY + player.frameHeight)) && ((_car.posY + _car.frameHeight) >= player.posY) ) ) {
            if(isLeft){
                if( ((_car.posX - dx) <= (player.posX + player.frameWidth)) && ((_car.posX - dx) > player.posX)  )
                    return true;
            }
            else{
                if( ((_car.posX + _car.frameWidth + dx) >= player.posX) && ((_car.posX + dx) <= player.posX)  )
                    return true;
            }
        }
		return false;
	}
	
	/**
	 * First sets speed and lane for every car, then runs the recovery count for crashed cars.
	 */
	public void updateTraffic()
	{
		for(int i = 0; i < GameConstants.carCount; i++)
		{
            updateCarSpeed(cars[i], i);
            updateCarLane(cars[i], i);
        }
		// Each car gets marginTen passes per frame. An inactive car gains a tick per pass and is
		// revived at exactly 10 with a random speed in lane 1 or 2; any other count is set to 1.
		for (int i = 0; i < GameConstants.carCount; i++)
        {
            for(int j = 0; j < GameConstants.marginTen; j++)
            {
                if(!cars[i].active)
                    cars[i].recoverTicks += 1;
                if(cars[i].recoverTicks == 10 )
                {
                	cars[i].recoverTicks = 0;
                	cars[i].active = true;
                	cars[i].speed = GameState.randomRange(GameConstants.minCarSpeed , (GameConstants.minCarSpeed + GameConstants.spacingFourB));
                	if (cars[i].posX < (GameState.screenWidth >> 1))
                		cars[i].posX = laneX[1];
                	else cars[i].posX = laneX[2];
                }
                else
                	cars[i].recoverTicks = 1;
            }
        }
	}
	
	/**
	 * Maps an x to the lane whose span holds it; x at or past laneX[3] gives 3, and so does x left
	 * of laneX[0].
	 */
	public int laneIndex(int x)
	{
		if (x >= laneX[0] && x < laneX[1]) {
			return 0;
		}
		else if (x >= laneX[1] && x < laneX[2]) {
			return 1;
		}
		else if (x >= laneX[2] && x < laneX[3]) {
			return 2;
		}
		else return 3;
	}
	
	/**
	 * Re-rolls an active car's speed every frame once it is more than durationThree ahead of the
	 * scrolled distance, and sets onScreen from its y.
	 */
	public void updateCarSpeed(Unit car, int ownerIndex)
	{
		if (car.active) {
			if (carDistance[ownerIndex] > scrollOffset && (carDistance[ownerIndex] - scrollOffset) > GameConstants.durationThree) {
				if (player.speed < 6) {
					int str = 3;
					car.speed = GameState.randomRange(str, (str + GameConstants.spacingFourB));
				}
				else {
					// Near the player's speed: player speed 10 gives a range of 7 to 9. The end is
					// pushed above the start if needed.
					int str = player.speed - 3;
					int end = (player.speed - 1);
					if (str >= end)
						end = str + 1;
					car.speed = GameState.randomRange(str, end);
				}
			}
		}
		// A car stays onScreen until it is one full car height beyond either screen edge.
		if (car.posY <= (GameState.screenHeight + car.frameHeight) && car.posY >= -car.frameHeight)
			car.onScreen = true;
		else car.onScreen = false;
	}
	
	/**
	 * Starts a lane change each time the distance passes the next multiple of the car's
	 * laneChangeDistance, then moves it.
	 */
	public void updateCarLane(Unit car, int ownerIndex)
	{
		if (car.active) {
			// Example: laneChangeDistance 900, distance 1800 and 1 change so far give 1 + 1 == 2,
			// so a change starts and the count becomes 2.
			if ((car.laneChanges + 1) == (carDistance[ownerIndex]/car.laneChangeDistance)) {
				car.changingLane = true;
				car.laneChanges = carDistance[ownerIndex]/car.laneChangeDistance;
				// About half the changes go left and half right, held inside lanes 0..3.
				if (GameState.randomRange(0, 100) < 50) {
					car.targetLane--;
					if (car.targetLane == -1) {
						car.targetLane = 0;
					}
				}
				else {
					car.targetLane++;
					if (car.targetLane == 4) {
						car.targetLane = 3;
					}
				}
			}
		}
		moveCarLane(car, ownerIndex);
	}

	/**
	 * Slides a changing car 3 pixels a frame toward its target lane, unless canCarMove reports a
	 * block, and sets it exactly on the lane once within steerStep.
	 */
	public void moveCarLane(Unit car, int ownerIndex) {
		if (car.changingLane && car.active) {
			if (car.posX == laneX[car.targetLane]) {
				car.changingLane = false;
			}
			else if (car.posX > laneX[car.targetLane]) {
				if ((car.posX - GameConstants.steerStep) < laneX[car.targetLane])
					car.posX = laneX[car.targetLane];
				else { 
					if (!canCarMove(car, ownerIndex, true)) {
						car.posX -= 3;
					}
				}
			}
			else if (car.posX < laneX[car.targetLane]) {
				if ((car.posX + GameConstants.steerStep) > laneX[car.targetLane])
					car.posX = laneX[car.targetLane];
				else {
					if (!canCarMove(car, ownerIndex, false)) {
						car.posX += 3;
					}
				}
			}
		}
	}

	/**
	 * Same blocking test as canPlayerMove, for a traffic car; it is used to hold a lane change.
	 */
	public boolean canCarMove(Unit car, int ownerIndex, boolean isLeft) {
		int dx;
		if(ownerIndex == GameConstants.playerIndex)
            dx = GameConstants.steerStep;
        else dx = 3;
		for(int c = 0; c < GameConstants.carCount; c++)
        {
            if(c != ownerIndex){
                if( ((car.posY <= (cars[c].posY + cars[c].frameHeight)) && ((car.posY + car.frameHeight) >= cars[c].posY)) ) {	
	                if(isLeft){
	                	if( ((car.posX - dx) <= (cars[c].posX + cars[c].frameWidth)) && ((car.posX - dx) >= cars[c].posX) ){
	                		if(ownerIndex == GameConstants.playerIndex) car.posX = cars[c].posX + cars[c].frameWidth;
	                		return true;
	                	}
	                }
	                else{
	                	if( ((car.posX + car.frameWidth + dx) >= cars[c].posX) && ((car.posX + dx) <= cars[c].posX) ) {
	                		if(ownerIndex == GameConstants.playerIndex) car.posX = cars[c].posX - car.frameWidth;
	                		return true;
	                	}
	                }
                }	
            }
        }
        if( ownerIndex != GameConstants.playerIndex && ( (car.posY <= (player.posY + player.frameHeight)) && ((car.posY + car.frameHeight) >= player.posY) ) ) {
            if(isLeft){
                if( ((car.posX - dx) <= (player.posX + player.frameWidth)) && ((car.posX - dx) > player.posX)  )
                    return true;
            }
            else{
                if( ((car.posX + car.frameWidth + dx) >= player.posX) && ((car.posX + dx) <= player.posX)  )
                    return true;
            }
        }
		return false;
	}
	
	/**
	 * Draws the three top panels, the energy bar and the speed, delivered and papers-left texts.
	 * Image anchors 20 and 24 are TOP|LEFT and TOP|RIGHT.
	 */
	void drawHud(Graphics g)
	{
		GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
		int charHeight = GameScreen.textRenderer.charExtent('A');
		int charWidth = GameScreen.textRenderer.charWidth('A');
		int barHeight = hudBarImage.getHeight();
		int barWidth = hudBarImage.getWidth();
		int leftWidth = hudLeftImage.getWidth();
		int leftHeight = hudLeftImage.getHeight();
		int middleWidth = hudMiddleImage.getWidth();
		int middleHeight = hudMiddleImage.getHeight();
		String deliveredText = boxesDelivered + "/" + deliveryTarget;
		// Speed is shown as three times the internal speed, so speed 10 reads 30 km/h.
		String speedText = (player.speed * 3) + " km/h";
		String papersLeftText = String.valueOf(paperMax - paperThrown);
		g.drawImage(hudLeftImage, 0, 0, 20);
		g.drawImage(hudRightImage, GameState.screenWidth, 0, 24);
		g.drawImage(hudMiddleImage, leftWidth + (charHeight >> 3), 0, 20);
		g.setColor(0);
		// Black backing for the energy bar, inset from the bar image drawn over it.
		g.fillRect(GameState.screenWidth - barWidth + (barWidth >> 3) + (barWidth >> 5) + 1, 1 + middleHeight,
				barWidth - (barWidth >> 2) - (barWidth >> 4) - 2, barHeight - 2);
		// energy bar, emptied from the top as energy drops
		g.setColor(0x00ff00);
		// The green part shrinks from the top. Example: barHeight 40, maxEnergy 100 and energy 50
		// give an inner height of 28, a top offset of 14 and a green height of 14.
		g.fillRect(GameState.screenWidth - barWidth + (barWidth >> 3) + (barWidth >> 5) + 1,
				1 + middleHeight + (barHeight >> 2) + (GameConstants.maxEnergy - energy) * (barHeight - 2 - (barHeight >> 2)) / GameConstants.maxEnergy,
				barWidth - (barWidth >> 2) - (barWidth >> 4) - 2,
				barHeight - (barHeight >> 2) - 2 - (GameConstants.maxEnergy - energy) * (barHeight - 2 - (barHeight >> 2)) / GameConstants.maxEnergy);
		g.drawImage(hudBarImage, GameState.screenWidth, middleHeight, 24);
		g.setColor(0xffffff);
		GameScreen.textRenderer.drawTextAligned(g, speedText, leftWidth - charWidth, leftHeight - (leftHeight >> 4), 40);
		GameScreen.textRenderer.drawTextAligned(g, deliveredText, leftWidth + (charHeight >> 3) + middleWidth - charWidth, middleHeight - (middleHeight >> 4), 40);
		GameScreen.textRenderer.drawTextAligned(g, papersLeftText, GameState.screenWidth - charWidth, middleHeight - (middleHeight >> 4), 40);
	}
	
	/**
	 * While playing it draws the scene and the HUD, starts the round on the first frame and slows
	 * the player when energy is gone. With levelOver set it draws the scene still, with the
	 * remaining-boxes notice.
	 */
	void drawGame(Graphics g)
	{
		if (!levelOver) {
			g.setColor(0);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			drawBackground(g);
			drawCars(g);
			drawPlayer(g);
			drawLetterBoxes(g);
			rider.paint(g);
			if (papers != null && papers.size() > 0) {
				for (int j = 0; j < papers.size(); j++) {
					((Lane) papers.elementAt(j)).paint(g);
				}
			}
		}
		PaperDeliveryScreen.drawHudSprites(g);
		drawHud(g);
		if (!levelOver) {
			if (!roundStarted) {
				countdownTicks++;
				if (countdownTicks == 1) {
					roundStarted = true;
					countdownTicks = 0;
					// Gives traffic random starting speeds of 10 to 15, bumping a car by 1 when it
					// matches the car before it.
					for (int i = 0; i < GameConstants.carCount; i++) {
						cars[i].speed = GameState.randomRange(10, 15);
						cars[i].relativeSpeed = player.speed - cars[i].speed;
						if (i > 0 && cars[i].speed == cars[i - 1].speed) {
							cars[i].speed++;
						}
					}
				}
				// The energy timer does not run until the round has started.
				frameDelay = 0;
			}
			// out of energy: the player slows down and stops
			if (energy <= 0) {
				player.speed--;
				if (player.speed < 0) {
					player.speed = 0;
				}
				speedKeys = 0;
				// updateGame runs before the next draw, sees energy at zero and ends the level.
				roundStarted = false;
			}
		}
		else if (GameState.stateId != 2) {
			// The pause menu draws over gameplay, so the notice is skipped in state 2.
			drawBackground(g);
			drawCars(g);
			drawPlayer(g);
			drawLetterBoxes(g);
			rider.paint(g);
			String text = "You have only " + (boxCount - boxesCovered) + " letter boxes remaining";
			GameScreen.textRenderer.setGlyphs(GameScreen.smallTiles);
			GameScreen.menuController.layout(GameScreen.textRenderer, text, GameState.screenWidth - (GameState.screenWidth >> 2));
			renderer.drawFrame(g, (GameState.screenWidth >> 3) - 5, (GameState.screenHeight >> 1) - (GameScreen.menuController.getHeight() >> 1) - 5,
					GameState.screenWidth - (GameState.screenWidth >> 2) + 10, GameScreen.menuController.getHeight() + 10, 0x3a3a3c);
			GameScreen.menuController.draw(g, GameState.screenWidth >> 3, (GameState.screenHeight >> 1) - (GameScreen.menuController.getHeight() >> 1), 17);
			GameScreen.menuController.layout(GameScreen.textRenderer, GameScreen.textTable.get(45), GameState.screenWidth - (GameState.screenWidth >> 3));
			// Marks the notice as shown so updateGame does not raise it again after it is
			// dismissed.
			levelFinished = true;
		}
	}
	
	/**
	 * Only boxes flagged onScreen are drawn, with their mailbox and paper images.
	 */
	public void drawLetterBoxes(Graphics g) {
		for (int i = 0; i < boxCount; i++) {
			if (houses[i].onScreen) {
				houses[i].draw(g, mailboxImage, paperImage, paperBundleImage, paperThrownImage);
			}
		}
	}
	
	/**
	 * The player can be null after releaseAssets(4), hence the check.
	 */
	public void drawPlayer(Graphics g) {
		// blinks while recovering from a crash
		if (player != null && (player.active || player.recoverTicks % 3 != 0)) {
			player.paint(g);
		}
	}
	
	/**
	 * Off-screen cars are skipped; a recovering car blinks like the player.
	 */
	public void drawCars(Graphics g) {
		for (int i = 0; i < GameConstants.carCount; i++) {
			if (cars[i].onScreen && (cars[i].active || cars[i].recoverTicks % 3 != 0)) {
				g.drawImage(carImage, cars[i].posX + GameConstants.drawOffsetX, cars[i].posY, 20);
			}
		}
	}
	
	/**
	 * Scrolling only happens in live gameplay. The map scrolls until roadLength; after that the
	 * road stays put and the player drives up the screen.
	 */
	public void drawBackground(Graphics g) {
		if (!levelOver && GameState.stateId == 4) {
			if (scrollOffset < GameConstants.roadLength) {
				scrollY += player.speed;
				scrollOffset += player.speed;
			} else {
				player.posY -= player.speed;
			}
			scrollX = 0;
		}
		drawTiles(g, scrollX, scrollY);
		drawStaticObjects(g);
		drawObstacles(g);
	}
	
	/**
	 * Moves and draws the pickups, and checks for the player touching them, only while play is
	 * live. A pickup gives four energy steps, held at maxEnergy.
	 */
	public void drawStaticObjects(Graphics g) {
		for (int i = 0; i < houseCount; i++) {
			if (staticObjects[i].shown) {
				if (!levelOver) {
					// picking one up refills energy
					if (hitTruckAt(i)) {
						staticObjects[i].shown = false;
						energy += GameConstants.energyStep << 2;
					}
					staticObjects[i].advance(player.speed);
				}
				g.drawImage(houseImage, staticObjects[i].posX, staticObjects[i].posY, 20);
			}
		}
		if (energy > GameConstants.maxEnergy) {
			energy = GameConstants.maxEnergy;
		}
	}
	
	/**
	 * Moves and draws the obstacles. A hit pushes the player away from the screen center by the
	 * obstacle's width, sets speed 2 and clamps the player to the lane span; each obstacle hits
	 * only once.
	 */
	public void drawObstacles(Graphics g) {
		for (int i = 0; i < truckCount; i++) {
			// Obstacles are always drawn, so any hidden flag is cleared at once.
			if (!obstacles[i].shown) {
				obstacles[i].shown = true;
			}
			if (!levelOver) {
				// a hit pushes the player sideways and slows him down
				if (!obstacles[i].hit && hitObstacleAt(i)) {
					if (player.posX + (player.frameWidth >> 1) > GameState.screenWidth >> 1) {
						player.posX += obstacles[i].frameWidth;
					} else {
						player.posX -= obstacles[i].frameWidth;
					}
					player.speed = 2;
					if (player.posX < laneX[0]) {
						player.posX = laneX[0];
					} else if (player.posX + player.frameWidth > 2 * laneX[3] - laneX[2]) {
						player.posX = 2 * laneX[3] - laneX[2] - player.frameWidth;
					}
					obstacles[i].hit = true;
				}
				obstacles[i].advance(player.speed);
			}
			g.drawImage(truckImage, obstacles[i].posX, obstacles[i].posY, 20);
		}
	}
	
	/**
	 * Loads the level's picture by level number, then one of three tile maps: levels 1, 4, 7 and
	 * 10 share one, 2, 5 and 8 another, and 3, 6 and 9 the third.
	 */
	public void loadLevel() {
		levelMap = new LoadedImage();
		levelMap.load(renderer.levelImages[GameState.level - 1], null);
		switch (GameState.level) {
			case 1:
			case 4:
			case 7:
			case 10:
				System.out.println("Level 01 Load");
				readLevelMap(47104);
				break;
			case 2:
			case 5:
			case 8:
				System.out.println("Level 02 Load");
				readLevelMap(63488);
				break;
			case 3:
			case 6:
			case 9:
				System.out.println("Level 03 Load");
				readLevelMap(63489);
				break;
		}
	}
	
	/**
	 * Reads a tile map resource: skips the header up to the byte 4 and the byte after it, reads
	 * the sizes, then one block of two-byte tile entries and one block of single-byte metadata.
	 */
	public void readLevelMap(int resourceId) {
		ResourceLoader.openResource(resourceId);
		byte b = 0;
		// skip the header up to the 4 marker and the byte after it
		while (b != 4) {
			b = renderer.input.readByte();
			if (b == 4) {
				renderer.input.readByte();
			}
		}
		// b still holds the marker 4 when the loop ends, so mapRows takes that value.
		mapRows = b;
		mapColumns = renderer.input.readShort();
		mapLength = renderer.input.readInt();
		mapPixelWidth = mapRows;
		mapPixelHeight = mapColumns * GameConstants.tileHeight;
		// One spare column; readLevelMap and drawTiles only use indexes below mapRows.
		tileData = new short[mapColumns][mapRows + 1];
		tileMeta = new short[mapColumns][mapRows];
		short maxTile = 0;
		int count = mapColumns * mapRows;
		int row = 0;
		int col = 0;
		System.out.println("Map length ... " + count);
		// Only the second byte of each tile entry is kept. Cells fill row by row, mapRows per row.
		for (int i = 0; i < count; i++) {
			renderer.input.readByte();
			tileData[row][col] = renderer.input.readByte();
			if (tileData[row][col] > maxTile) {
				maxTile = tileData[row][col];
			}
			col++;
			if (col >= mapRows) {
				row++;
				col = 0;
			}
		}
		int metaCol = 0;
		int metaRow = 0;
		// The metadata block has the same count and order as the tiles.
		for (int i = 0; i < count; i++) {
			tileMeta[metaRow][metaCol] = renderer.input.readByte();
			metaCol++;
			if (metaCol >= mapRows) {
				metaRow++;
				metaCol = 0;
			}
		}
	}
	
	/**
	 * Sets the road and lane geometry from the tile size, works out roadLength and starts the
	 * level. It needs mapRows and mapColumns from readLevelMap.
	 */
	public void initLevelState() {
		mapPixelWidth = mapRows * GameConstants.tileWidth;
		mapPixelHeight = mapColumns * GameConstants.tileHeight;
		roadLaneWidth = (GameConstants.tileWidth << 1) - 4;
		if (roadLayout == null) {
			roadLayout = new RoadLayout();
		}
		if (player == null) {
			player = new Hero();
			player.init();
		}
		if (paperIcon == null) {
			paperIcon = ResourceLoader.getImage(17408);
		}
		roadLayout.x = GameConstants.tileWidth + 2;
		roadLayout.y = 0;
		roadLayout.z = roadLaneWidth;
		for (int i = 0; i < GameConstants.laneCount; i++) {
			// Lanes sit a quarter of the road apart, one pixel in from each quarter line.
			laneX[i] = roadLayout.x + (i * roadLaneWidth >> 2) + 1;
		}
		// roadLength is the map height minus one and a half screens and roadMargin. Example:
		// screenHeight 320, roadMargin 20, roadRows 300 and tileHeight 16 give 4800 - 500 = 4300.
		int visibleSpan = GameState.screenHeight + GameConstants.roadMargin + (GameState.screenHeight >> 1);
		GameConstants.roadLength = GameConstants.roadRows * GameConstants.tileHeight - visibleSpan;
		levelScore = 0;
		savedLevelScore = 0;
		startLevel();
	}
	
	/**
	 * Resets the player, traffic, counters and per-level goals, then places letter boxes, pickups
	 * and obstacles. It needs player, carImage and laneX to be set.
	 */
	public void startLevel() {
		scrollX = 0;
		// Shows the bottom of the map first.
		scrollY = -(mapPixelHeight - GameState.screenHeight);
		autoScroll = true;
		player.posX = laneX[1];
		player.posY = GameState.screenHeight - player.frameHeight - 1;
		player.speed = 0;
		scrollOffset = 0;
		countdownTicks = 0;
		player.mapY = mapPixelHeight - GameConstants.tileHeight - 1;
		for (int i = 0; i < GameConstants.carCount; i++) {
			cars[i] = new Unit();
			cars[i].frameWidth = carImage.getWidth();
			cars[i].frameHeight = carImage.getHeight();
			cars[i].posX = laneX[i];
			cars[i].targetLane = i;
			cars[i].laneChangeDistance = 800 + i * 100;
			cars[i].speed = 0;
			// Car 0 starts in lane 0 and car i from 1 on in lane i + 1, leaving lane 1 for the
			// player. carCount must not exceed laneCount - 1.
			if (i >= 1) {
				cars[i].posX = laneX[i + 1];
				cars[i].targetLane = i + 1;
			}
			cars[i].posY = -20;
			carDistance[i] = 0;
			cars[i].onScreen = true;
			cars[i].active = true;
			cars[i].laneChanges = 0;
			cars[i].changingLane = false;
			cars[i].mapY = player.mapY;
		}
		accelCooldown = 0;
		player.active = true;
		roundStarted = false;
		steerKeys = 0;
		countdownTicks = 0;
		frameDelayMax = 30;
		energy = GameConstants.maxEnergy;
		frameDelay = 0;
		GameConstants.tickCount = 0;
		tick = 0;
		wakeTimer = 0;
		bonusCounter = 0;
		if (GameState.testMode) {
			deliveryTarget = 1;
		} else {
			// Per-level goals come from GameTables indexed by level - 1, so level must be 1..10.
			deliveryTarget = GameTables.lowRange[GameState.level - 1];
		}
		boxCount = GameTables.midRange[GameState.level - 1];
		paperMax = GameTables.highRange[GameState.level - 1];
		houseCount = GameTables.sizes[GameState.level - 1];
		truckCount = GameTables.steps[GameState.level - 1];
		boxesCovered = 0;
		boxesDelivered = 0;
		paperThrown = 0;
		levelFinished = false;
		levelOver = false;
		player.state = 0;
		scrollOffset = 0;
		countdownTicks = 0;
		levelScore = 0;
		if (mailboxImage == null) {
			mailboxImage = ResourceLoader.getImage(25601);
			LetterBox.boxWidth = mailboxImage.getWidth();
			LetterBox.boxHeight = mailboxImage.getHeight();
		}
		if (paperImage == null) {
			paperImage = ResourceLoader.getImage(10241);
		}
		if (paperBundleImage == null) {
			paperBundleImage = ResourceLoader.getImage(15360);
		}
		if (paperThrownImage == null) {
			paperThrownImage = ResourceLoader.getImage(10240);
		}
		houses = new LetterBox[boxCount];
		// Boxes are spaced roadLength / (paperMax + 1) apart plus a small random extra, starting
		// up to a quarter screen above the top.
		int spacing = GameConstants.roadLength / (paperMax + 1);
		int x = laneX[0] - LetterBox.boxWidth;
		int y = GameState.random(0, GameState.screenHeight >> 2);
		// letter boxes go randomly to the left or right roadside, spaced along the road
		for (int i = 0; i < boxCount; i++) {
			// A random 1 mirrors x across the screen and 0 keeps the previous side. Example:
			// screen width 240, box width 20 and x 15 give 219 - 15 = 204.
			x = Math.abs((GameState.screenWidth - LetterBox.boxWidth - 1) * GameState.random(0, 1) - x);
			houses[i] = new LetterBox(x, -y);
			y = y + GameState.random(0, GameState.screenHeight >> 4) + spacing;
			houses[i].onScreen = false;
		}
		// Pickups must be made before obstacles, because spawnTrucks checks the obstacles against
		// them.
		spawnHouses();
		spawnTrucks();
	}
	
	///////////////////////////////////////////////////////
	// Tile map drawing
	///////////////////////////////////////////////////////
	
	void drawTiles(Graphics g, int screenX, int screenY)	
	{
		// Draws the part of the tile map that is on screen: one column more than screenColumns and
		// eleven rows starting one above the first visible row.
		int i = 0;
		if(screenX > -GameConstants.tileWidth)
			i = -GameConstants.tileWidth;
		else i = screenX;
		// With scrollY -3200 and tileHeight 16, startRow is 200, rows 199..209 are drawn and row
		// 199 lands at y -16.
		int startCol = 0, startRow = 1;
		if(screenX < 0)
			startCol = -(screenX / (GameConstants.tileWidth));
		else startCol = 0;
		if(screenY < 0)
			startRow = -(screenY / GameConstants.tileHeight);
		else startRow = 1;
		
		if(startCol > 1) startCol -= 1;
		for(int col = startCol; col <= (startCol + GameConstants.screenColumns) && col < mapPixelWidth; col++)
		{
			for(int row = startRow - 1; row <= (startRow + 9) && row < mapPixelHeight; row++)
			{
				if( row == 312 ) break;
				// The source x in the single-row sheet is (tile - 1) * tileWidth.
				int xix = (tileData[row][col] - 1) * GameConstants.tileWidth;
				int yix = 0;
				
				int xxix = ((col + 1) * (GameConstants.tileWidth)) + (i) + ( GameConstants.drawOffsetX );
				int yyix = (row * (GameConstants.tileHeight)) + screenY;
				GameState.tileMap.drawRegion(g, levelMap, xxix, yyix, xix, yix, GameConstants.tileWidth, GameConstants.tileHeight, 0, 1);
			}
		}
		
	}
	
	
	/**
	 * Sets the HUD corner anchors from the frame sizes: slots 0 and 1 are the bottom right and
	 * bottom left, slots 2 and 3 sit two frame-0 heights above the bottom, and slot 5 sits below
	 * frame 4's height.
	 */
	public static void updateHudLayout() {
		
		hudHeightA = hudSprites[3].height;
		hudWidthA = hudSprites[3].width; 
		hudHeightD = hudSprites[0].height;
		hudWidthB = hudSprites[0].width;
		
		hudOffsetA = 0;
		hudOffsetB = hudSprites[4].height;
		hudHeightC = hudSprites[4].height;
		hudHeightB = hudSprites[4].width;
		
		hudCenterX = (hudSprites[1].width - hudSprites[1].width) / 2;
		hudCenterY = (hudSprites[1].height - hudSprites[1].height) / 2;
		
		hudPosX[2] = (0);
		hudPosY[2] = (GameState.screenHeight - (hudHeightD * 2));
		hudPosX[3] = (GameState.screenWidth - hudWidthB);
		hudPosY[3] = (GameState.screenHeight - (hudHeightD * 2));
		hudPosX[1] = (0);
		hudPosY[1] = (GameState.screenHeight - hudHeightA);
		hudPosX[0] = (GameState.screenWidth - hudWidthA);
		hudPosY[0] = (GameState.screenHeight - hudHeightA);
		
		hudPosX[4] = (0);
		hudPosY[4] = 0;
		hudPosX[5] = hudOffsetA;
		hudPosY[5] = 0 + hudOffsetB;
	}
	
	/**
	 * Recomputes the layout every frame, then draws frames 0 to 4 at their slots; frame 4 uses
	 * slot 5.
	 */
	public static void drawHudSprites(Graphics g) {

		updateHudLayout();

		g.setColor(255, 255, 255);

		// draw frame
		hudScaledSprites[0].draw(g, hudPosX[2], hudPosY[2], 0);

		hudScaledSprites[1].draw(g, hudPosX[3], hudPosY[3], 0);
		hudScaledSprites[3].draw(g, hudPosX[0], hudPosY[0], 0);
		hudScaledSprites[2].draw(g, hudPosX[1], hudPosY[1], 0);
		
		hudScaledSprites[4].draw(g, hudPosX[5], hudPosY[5], 0);

	}

	public static void setHudSlot(int number) {
		hudSlot = number;
	}
	
	/**
	 * Adds one paper aimed at the side of the nearest fully visible letter box, up to paperMax. It
	 * sets player.state to that direction and restarts the player's animation.
	 */
	void throwPaper()
	{
		if (paperThrown >= paperMax) { return; }
		if (papers == null) { papers = new Vector(); }
		int dir = pickHouseSide();
		
		Lane shoot = new Lane(dir, player.posX, GameState.screenHeight - player.posY, paperIcon);
		papers.addElement(shoot);
		paperThrown++;
		player.state = (byte) dir;
		player.mc.restart();
	}
	
	/**
	 * Returns -1 when the lowest letter box fully on screen is in the left half and 1 otherwise,
	 * or 1 when no box qualifies.
	 */
	int pickHouseSide() {
		int dir = 1, y = -1;
		if (houses == null || houses.length == 0) return dir;
		// side of the lowest letter box that is fully on screen
		for (int i = 0; i < houses.length; i++) {
			if (!houses[i].onScreen) continue;
			if (houses[i].posY > y &&
				houses[i].posY + LetterBox.boxHeight < GameState.screenHeight) 
			{
				y = houses[i].posY;
				if (houses[i].posX < (GameState.screenWidth >> 1))
					dir = -1;
				else dir = 1;
			}
		}
		return dir;
	}
	
	/**
	 * The first box the paper overlaps decides the result. A visible box counts one delivery, is
	 * hidden and takes the paper; a box already served lets it pass and ends the search.
	 */
	boolean hitHouse(Lane shoot) {
		if (houses == null || houses.length == 0) return false;
		for (int i = 0; i < houses.length; i++) {
			if (CollisionUtil.intersects(shoot.posX, shoot.posY, shoot.width, shoot.height, houses[i].posX, houses[i].posY,
                    LetterBox.boxWidth, LetterBox.boxHeight)) {
				if (houses[i].visible) {
					boxesDelivered++;
					houses[i].visible = false;
					System.out.println("Collided .... yappieee:: iPaperCounter::" + boxesDelivered);
				}
				else {
					return false;
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Any traffic car the paper overlaps takes it, without changing any count.
	 */
	boolean hitCar(Lane shoot) {
		if (cars == null || cars.length == 0) return false;
		for (int i = 0; i < cars.length; i++) {
			if (CollisionUtil.intersects(shoot.posX, shoot.posY, shoot.width, shoot.height, cars[i].posX, cars[i].posY, cars[i].frameWidth, cars[i].frameHeight)) {
				System.out.println("Collided with other car.... chalo isq ladaye ....");																			
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Places houseCount pickups spread over three quarters of roadLength above the screen, each
	 * centered half a lane into lane 0, 1 or 2. houseCount must not be zero.
	 */
	void spawnHouses()
	{
		Random r = new Random();
		staticObjects = new Walker[houseCount];
		if (houseImage == null) {
			houseImage = ResourceLoader.getImage(18432);
		}
		// Example: roadLength 4000 and 6 pickups give a spacing of 3000 / 6 = 500.
		int  incr = (GameConstants.roadLength - (GameConstants.roadLength >> 2)) / houseCount;
		for (int t = 0; t < houseCount; t++) {
			int n = Math.abs(r.nextInt() % (GameConstants.laneCount - 1));
			int X = laneX[n] + ((laneX[1] - laneX[0]) >> 1);
			int Y = -(GameState.screenHeight >> 1) - (t * incr);
			staticObjects[t] = new Walker(X, Y);
			staticObjects[t].frameWidth = houseImage.getWidth();
			staticObjects[t].frameHeight = houseImage.getHeight();
		}
	}

	/**
	 * True when the player's box overlaps pickup idx.
	 */
	boolean hitTruckAt(int idx) {
		if (CollisionUtil.intersects(player.posX, player.posY, player.frameWidth, player.frameHeight, staticObjects[idx].posX,
                staticObjects[idx].posY, staticObjects[idx].frameWidth, staticObjects[idx].frameHeight))
			return true;
		return false;
	}

	/**
	 * Places obstacles the same way as pickups. An obstacle that would overlap a pickup is moved
	 * down past the first one it overlaps, by both heights.
	 */
	void spawnTrucks()
	{
		Random r = new Random();
		obstacles = new Walker[truckCount];
		if (truckImage == null) {
			truckImage = ResourceLoader.getImage(56320);
		}
		int incr = (GameConstants.roadLength - (GameConstants.roadLength >> 2)) / truckCount;
		for (int t = 0; t < (truckCount); t++) {
			int n = Math.abs(r.nextInt() % (GameConstants.laneCount - 1));
			int X = laneX[n] + ((laneX[1] - laneX[0]) >> 1);
			int Y = -(GameState.screenHeight >> 1) - (t * incr);
			// move down past a static object it would overlap
			for (int c = 0; c < staticObjects.length; c++) {
				if (CollisionUtil.intersects(X, Y, truckImage.getWidth(), truckImage.getHeight(), staticObjects[c].posX,
                        staticObjects[c].posY, staticObjects[c].frameWidth, staticObjects[c].frameHeight)) {
					Y += (staticObjects[c].frameHeight + truckImage.getHeight());
					break;
				}
			}
			obstacles[t] = new Walker(X, Y);
			obstacles[t].frameWidth = truckImage.getWidth();
			obstacles[t].frameHeight = truckImage.getHeight();
		}
	}

	/**
	 * True when the player's box overlaps obstacle idx.
	 */
	boolean hitObstacleAt(int idx) {
		if (CollisionUtil.intersects(player.posX, player.posY, player.frameWidth, player.frameHeight, obstacles[idx].posX,
                obstacles[idx].posY, obstacles[idx].frameWidth, obstacles[idx].frameHeight))
			return true;
		return false;
	}
	
	/**
	 * Checks the rider against every car and pushes it out sideways on the side it came from; true
	 * on the first overlap.
	 */
	boolean hitTrafficCar() {
		if (cars == null || cars.length == 0) return false;
		for (int i = 0; i < cars.length; i++) {
			if (CollisionUtil.intersects(rider.posX, rider.posY, rider.frameWidth, rider.frameHeight, cars[i].posX, cars[i].posY, cars[i].frameWidth, cars[i].frameHeight)) {
				if (rider.posX > cars[i].posX) {
					rider.posX = cars[i].posX + cars[i].frameWidth;
				}
				else {
					rider.posX = cars[i].posX - rider.frameWidth;
				}	
				return true;
			}
		}
		return false;
	}

	/**
	 * Pushes the rider out of the player's box on the side it is on and reports whether they
	 * touched.
	 */
	boolean hitPlayerCar() {
		if (CollisionUtil.intersects(rider.posX, rider.posY, rider.frameWidth, rider.frameHeight, player.posX, player.posY, player.frameWidth, player.frameHeight)) {
			if (rider.posX > player.posX) {
				rider.posX = player.posX + player.frameWidth;
			}
			else {
				rider.posX = player.posX - rider.frameWidth;
			}
			return true;			
		}
		return false;
	}
	
	/**
	 * Loading steps for the next level or a replay, used while stateId is 18 or 19. It reloads
	 * what releaseAssets(4) freed at the end of the level and keeps the road geometry set by the
	 * earlier initLevelState.
	 */
	public void onPhaseChange()
	{
		switch(GameState.loadingStep)
		{
			// Step 8 reloads the HUD and car images; startLevel needs carImage later.
			case 8:
				clearImages();
				loadHudImages();
				break;
			case 15:
				clearMapData();
				break;
			// Step 18 clears the round counters and reloads the HUD frames.
			case 18:
				boxesDelivered = 0;
				paperThrown = 0;
				boxesCovered = 0;
				if (hudSprites == null) {
                    hudSprites = ResourceLoader.loadFrames(28672);
                    hudScaledSprites = new Frame[hudSprites.length];
                    for (int i = 0; i < hudSprites.length; i++)
                        hudScaledSprites[i] = hudSprites[i].withAlpha(255);
                }
				break;
			// Step 20 restores the HUD panels, player, paper icon and rider, all needed before
			// startLevel runs.
			case 20:
				if (hudLeftImage == null) 
				{
					hudLeftImage = ResourceLoader.getImage(26627);		
				}
				if (hudRightImage == null) 
				{
					hudRightImage = ResourceLoader.getImage(26626);
				}
				if (hudMiddleImage == null) 
				{
					hudMiddleImage = ResourceLoader.getImage(26625);	
				}
				if (hudBarImage == null) 
				{
					hudBarImage = ResourceLoader.getImage(26624);	
				}
				if (player == null)
				{
					player = new Hero();
					player.init();
				}
				if (paperIcon == null) {
					paperIcon = ResourceLoader.getImage(17408);
				}
				if (rider == null) {
					rider = new Enemy();
				}
				movePhase = 0;
				ResourceLoader.flushCache();
				break;
			// Step 25 reads the new map and falls through to start the level; step 30 runs
			// startLevel again on its own.
			case 25:
				loadLevel();
				// fall through
			case 30:
				startLevel();
				if (papers == null) {
					papers = new Vector();
				}
				break;
		}
	}
}
