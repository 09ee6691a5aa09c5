/*
 * Drives a MIDP game canvas from start to exit. Each paint during loading calls initialize(),
 * which performs one loading stage at a fixed frameIndex and draws a progress bar, until stage 40
 * starts the first scene. From then on, paintFrame hands rendering to gameLoop and paces frames,
 * and checkOrientation feeds one queued touch event per call to the pointer handlers. The pointer
 * handlers hit-test the tap against soft keys, on-screen arrows, list rows, HUD sprites or the
 * slot grid, then send a key code to gameLoop. The code sent on press is kept in pendingCommand so
 * the release can send the matching keyReleased.
 */
package unnamed;

import java.util.Date;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.GameMIDlet;

public class GameScreen extends Connection {
  /**
   * Created lazily by initSounds, so it stays null until the first load stage 30, a sound-on event
   * or a playSound call.
   */
  private SoundPlayer sound;
      /**
       * Shared glyph renderer; stage 18 leaves the small glyph set selected, and the paused screen
       * switches it to the large set.
       */
      public static TextFont textRenderer;
  public SceneManager gameLoop;
  public GameState stateManager;
  private boolean gameStarted;
  private boolean skipFrame;
  private boolean pauseOnFocusLoss;
  /**
   * Set when the app loses focus with pauseOnFocusLoss on; while true, paintFrame draws only the
   * pause text and any tap just resumes the game.
   */
  public static boolean paused;
  /**
   * Records a hide event that arrived while loading was still in progress.
   */
  public static  boolean resumePending;
  public static Frame[] smallTiles;
  public static Frame[] largeTiles;
  public static StreamReader textTable;
  public static TextLayout menuController; 
  /**
   * True from construction until load stage 40; while true, paints run the loader and input
   * handlers ignore taps.
   */
  boolean initializing;
  public static GameScreen instance;
  public static boolean inputEnabled;
  public ScrollText entryList;
  
  public static boolean wrongOrientation;
  public static boolean orientationPending;
  public SplashScreen titleScreen;
  Sprite titleAnimation;
  Date startTime;
   /**
    * Text form of the construction time, returned by getBuildStamp.
    */
   static String buildStamp="";
  StateFlags gameFlags;  
  public static byte runMode;
  public static Image logoImage;
  /**
   * Sleep time of the last paced frame, 80 minus the render time in milliseconds.
   */
  public static  int INTERVAL=0;
  int frameTime;
  int frameCount;
  long lastTick;
  long startTick;
  int scrollSpeed;
  int selectedIndex;
  /**
   * Soft-key rectangles are placed this far from the right and bottom screen edges by
   * layoutButtons.
   */
  public static int topMargin=70,rightMargin=50,bottomMargin=32,touchOffsetX=0;
  /**
   * Top y of each tappable list row; every row starts at touchOffsetX and spans touchWidth by
   * touchHeight.
   */
  public static int[] touchRegions;
  /**
   * Evaluated once when this class is initialized, from the GameState values at that moment, so
   * later changes to screenWidth or rowHeight do not update these.
   */
  public static int touchWidth=GameState.screenWidth,touchHeight=GameState.rowHeight << 1;
  /**
   * Top-left corner of each virtual button, indexed by the byte constants below and filled by
   * layoutButtons.
   */
  public static int buttonX[],buttonY[];
  public static boolean buttonHandled;
  /**
   * Array size for buttonX and buttonY; it must stay above the largest button index,
   * menuDownButton at 18.
   */
  public static int buttonCount=19;
  // Logical virtual button indices
  public static byte softKeyLeft=0,softKeyRight=1,upKey=2,downKey=3,leftKey=4,rightKey=5,slotOne=6,slotTwo=7,slotThree=8,slotFour=9,slotFive=10,slotSix=11,slotSeven=12,slotEight=13,slotNine=14,slotTen=15,slotEleven=16,menuUpButton=17,menuDownButton=18;
  public static int buttonWidth=50,buttonHeight=50;
  // Layout parameters
  public static byte initialSlot=7;
  public static byte buttonGap=10;
  /**
   * Last grid slot matched by a press in state 7; slotPressed marks it until the pointer is
   * released.
   */
  public static byte selectedSlot;
  public static boolean slotPressed;
  // Interaction state
  public static int touchX,touchY;
  /**
   * Reset to 0 on each press or release event.
   */
  public static int touchHold;
  byte touchEvent;
  /**
   * Key code sent by the last matched press, so onPointerReleased can release the same key; 0
   * means no key is pending.
   */
  int pendingCommand;
  /**
   * Row of the last tapped list entry; checkOrientation reloads it from GameState.colWidth before
   * each poll.
   */
  public static int touchedIndex;
  /**
   * Sets the static instance and starts in loading mode with frameIndex 0, so the first paints run
   * the staged loader.
   */
  public GameScreen(MIDlet arg)  {
    super(arg);
    frameCount = 0;
    lastTick = 0L;
    startTick = 0L;
    scrollSpeed = 5;
    instance = this;
    initializing = true;
    resumePending = false;
    GameState.frameIndex = 0;
    runMode = 1;
    // startTime is used only to capture the construction time as text in buildStamp, and is then
    // dropped.
    if (startTime == null) {

      startTime = new Date();
      buildStamp = startTime.toString();
      startTime = null;
    }
  }
  
  /**
   * Handles lifecycle codes 1 (hide), 2 (shown) and 5 (sound on). Any other code goes only to the
   * superclass, which receives every code after this handling.
   */
  public void handleEvent(int i) {
      if (i != 0) {
          if (i == 1) {
            if (sound != null) {
                  sound.stopPlayback(-1);
                  sound.setSoundOn(false);
              }
              // pauseBlocked lets the current state keep its scene running while hidden.
              if (!initializing && !GameState.pauseBlocked) {
                  gameLoop.pauseScene();
              }
              // A scene in mode 2 is paused but not marked paused, so the next shown event resumes
              // it without a tap.
              if (pauseOnFocusLoss && !initializing) {
                  paused = true;
                  if (gameLoop.getMode() == 2) {
                      paused = false;
                  }
              }
              // While still loading there is no scene to pause, so the hide is only noted.
              if (initializing) {
                  resumePending = true;
              }
          } else if (i == 2) {
              onShown();
              // State 10 stays stopped on return; a paused game waits for a tap instead.
              if (!paused && !initializing && GameState.stateId != 10) {
                  gameLoop.resume();
              }
          } else if (i == 5) {
              if(sound!=null){
              sound.setSoundOn(true);
              }
            else{
                initSounds();
                sound.setSoundOn(true);
            }
              checkAutoResume();
          }
      }
      // Every code reaches the superclass after the local handling above.
      super.handleEvent(i);
  }
 
  /**
   * Treats the display as correctly oriented only when its width is 240. Orientation changes are
   * reported once per transition. When the game has started and the orientation is right, it
   * forwards at most one queued input event per call.
   */
  public void checkOrientation()  {
      final int w = getWidth();
      int h = 240;

      if (h != w) {
          // setOrientation(1) fires only on the first call after the width stops matching, not on
          // every call.
          if (!wrongOrientation) {
              orientationPending = true;
              setOrientation(1);
          }
          wrongOrientation = true;
          orientationPending = true;
      } else {
          // On returning to the expected width, keys held during the wrong orientation are cleared
          // so none stay stuck down.
          if (wrongOrientation) {
              setOrientation(2);
              clearKeys();
          }
          wrongOrientation = false;
          orientationPending = false;
      }

      // During state 10, queued keys are cleared instead of handled.
      if (gameStarted && h == w) {
          if (GameState.stateId != 10) {
              // a key selects the highlighted item; a tap below names its own
              touchedIndex = GameState.colWidth;
              updateKeys();
              // Event type 1 is a press; types 2 and 3 are both handled as a release.
              if (InputQueue.poll()) {
                  touchEvent = InputQueue.getEventCode();

                  switch (InputQueue.getEventType()) {
                      case 1:
                          touchX = InputQueue.getEventX();
                          touchY = InputQueue.getEventY();
                          onPointerPressed(touchX, touchY);
                          touchHold = 0;
                          break;
                      case 2:
                          touchX = InputQueue.getEventX();
                          touchY = InputQueue.getEventY();
                          onPointerReleased(touchX, touchY);
                          touchHold = 0;
                          break;
                      case 3:
                          touchX = InputQueue.getEventX();
                          touchY = InputQueue.getEventY();
                          onPointerReleased(touchX, touchY);
                          touchHold = 0;
                          break;
                      default:
                          break;
                  }
              }
          } else {
              clearKeys();
          }
      }
  }

  /**
   * Runs one loading stage per call, chosen by the current frameIndex, which paintFrame advances
   * once per paint. The stages run in order: 6, 9, 12, 18, 25, 30, 36, 40. Later stages use what
   * earlier ones built: the font needs the tile frames, the scroll-list size needs gridRows, and
   * the scenes need gameFlags. Values between stages run nothing and only let the progress bar
   * move.
   */
  public void initialize() {
      GameState.screenWidth = (short) getCanvasWidth();
      GameState.screenHeight = (short) getCanvasHeight();

      // Tiles are a quarter of the screen width and square; for example, width 240 gives 60 by 60.
      if (GameState.frameIndex == 6) {
          GameConstants.tileWidth = GameState.screenWidth >> 2;
          GameConstants.tileHeight = GameConstants.tileWidth;
      }

      // Builds the state holder and the scene manager; stage 25 calls stateManager.init.
      if (GameState.frameIndex == 9) {
          pauseOnFocusLoss = true;
          paused = false;
          stateManager = new GameState();
          gameLoop = new SceneManager();
          gameLoop.init(5, stateManager);
      }
      // Frame sets for the large and small glyphs, used by the font in stage 18.
      if (GameState.frameIndex == 12) {
          largeTiles = ResourceLoader.loadFrames(3072);
          smallTiles = ResourceLoader.loadFrames(2048);
      }
      if (GameState.frameIndex == 18) {
          textRenderer = new TextFont();
          // The large glyph height becomes gridRows. The small set is selected last, so it stays
          // active and its height sets rowHeight and gridCols.
          textRenderer.setGlyphs(largeTiles);
          GameState.gridRows = (byte) textRenderer.getHeight();
          textRenderer.setGlyphs(smallTiles);
          GameState.rowHeight = (byte) textRenderer.getHeight();
          GameState.gridCols = GameState.rowHeight;
          System.out.println("StateCommonData.TOP_HEADING_Y:: " + GameState.gridCols);
           InputQueue.setEnabled(true);
           InputQueue.negate(false );
          // Places the virtual buttons now that screen size and rowHeight are known.
          layoutButtons(0, 0);

      }
      if (GameState.frameIndex == 25) {
          menuController = new TextLayout(this);
          stateManager.init();
          entryList = new ScrollText(this);
          GameState.menu.loadScores();
          // Rows that fit after reserving four glyph heights, each row taking one and a half glyph
          // heights. For example, height 320 and gridRows 16 gives (320-64)/24 = 10.
          ScrollText.maxEntry = (GameState.screenHeight - (GameState.gridRows << 2)) / (GameState.gridRows + (GameState.gridRows >> 1));
          System.out.println("Max entry:   " + ScrollText.maxEntry);
      }
      // Flags for the title scene: it repeats every 70 ms and is destroyed on leave.
      if (GameState.frameIndex == 30) {
          initSounds();
          gameFlags = new StateFlags();
          gameFlags.repeating = true;
          gameFlags.destroyOnLeave = true;
          gameFlags.frameMillis = 70L;
      }
      // Scene 0 is the title splash with gameFlags; scenes 1 and 2 get null flags.
      if (GameState.frameIndex == 36) {
          titleScreen = new SplashScreen();
          gameLoop.setScene(0, titleScreen, gameFlags);
          gameLoop.setScene(1, new MenuScreen(), null);
          gameLoop.setScene(2, new PaperDeliveryScreen(), null);
      }
      // Final stage: queues the title scene and ends loading, so the next paint switches to normal
      // rendering.
      if (GameState.frameIndex == 40) {
          gameLoop.queueSwitch(0, true);
          GameState.menuCursor = 0;
          skipFrame = false;
          gameStarted = true;
          initializing = false;
      }
  }

  /**
   * Drops the loading animation once loading is done.
   */
  public void clearAnimation()  {
      titleAnimation = null;
  }

  /**
   * Draws one frame in one of three modes, and while loading it also drives the loader.
   */
  public void paintFrame(Graphics g) {
      int i = 0;
      int k = 0;

      // Normal drawing needs the expected width of 240 and no pending orientation warning.
      if (!wrongOrientation && 240 == getWidth()) {
          if (!initializing) {
              // While paused, the screen is cleared to white and text entry 54 is centered in
              // large glyphs.
              if (paused) {
                  g.setColor(255, 255, 255);
                  g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                  textRenderer.setGlyphs(largeTiles);
                  textRenderer.drawTextAligned(g, textTable.getText(54 ), GameState.screenWidth >> 1, (GameState.screenHeight - GameState.rowHeight) >> 1, Graphics.HCENTER | Graphics.TOP);
              
              } else if(gameStarted && !skipFrame) {
                  // Frame pacing: a render that took between 1 and 79 ms is followed by a sleep
                  // that pads the frame to 80 ms. For example, 30 ms of work sleeps 50 ms; 0 ms or
                  // 80 ms and over sleep nothing.
                  gameLoop.render(g);
                  frameTime = GameState.timer.getElapsed();
                  if ((frameTime > 0) && (frameTime <80)) {
                        INTERVAL=80 - frameTime;
                    try {
                        Thread.sleep(INTERVAL);
                    } catch (Exception e) {
                    }
                }
              }
          } else {
              // Loading screen: clears to black, runs the loader stage for this frameIndex, then
              // draws the progress sprite.
              g.setColor(0);
              Sprite sprite;
              g.fillRect(0, 0, getWidth(), getHeight());
              initialize();
              // The first loading paint only creates the sprite and restarts frameIndex at 0;
              // every later paint advances it by one.
              if (titleAnimation == null) {
                  titleAnimation = new Sprite(16385, 
                          new int[][]{{0, 0, 61, 56}, {0, 0, 61, 56}, {61, 0, 61, 56}, {61, 0, 61, 56}});
                  GameState.frameIndex = 0;
              } else {
                  GameState.frameIndex++;
                  i = titleAnimation.getFrameWidth(0);
                  k = titleAnimation.getFrameHeight(0);
                  g.setColor(0x919191);
                  // The bar and sprite move across width plus sprite width over 40 steps, starting
                  // off-screen left. For example, width 240 and a 61-wide frame at step 20 gives
                  // 301*20/40 = 150, so the bar ends at x 89, where the sprite is drawn. The bar
                  // is an eighth of the sprite height and sits a quarter-screen above the bottom.
                  g.fillRect(-i, GameState.screenHeight - (GameState.screenHeight >> 2), (GameState.screenWidth + i) * GameState.frameIndex / 40, k >> 3);
                  titleAnimation.drawFrame(g, (GameState.screenWidth + i) * GameState.frameIndex / 40 - i, GameState.screenHeight - (GameState.screenHeight >> 2) - k);

                  sprite = titleAnimation;
                  sprite.nextFrame();
              }
              // The clip renderer is made once at full canvas size.
              if (GameState.tileMap == null) {
                  GameState.tileMap = new ClipRenderer(getWidth(), getHeight());
              }
              // When stage 40 has just ended loading, frameIndex is reset for later use and the
              // sprite is released.
              if (!initializing) {
                  GameState.frameIndex = 0;
                  clearAnimation();
              }
          }
      } else {
          // Wrong orientation: the whole canvas is blacked out and a two-line prompt is centered,
          // with anchor 0x11 meaning HCENTER|TOP.
          int w = getWidth();
          int h = getHeight();
          g.setClip(0, 0, w, h);
          g.setColor(0);
          g.fillRect(0, 0, w, h);
          g.setColor(0xffffff);
          g.setColor(255, 255, 255);
          g.drawString("Please rotate the screen", w >> 1, (h >> 1 )-10 , 0x11);
          g.drawString("to view this application", w >> 1, (h >> 1) +15 , 0x11);
      }
  }

  /**
   * Static exit path that asks the MIDlet to destroy itself.
   */
  public static void destroy() {
      GameMIDlet.getInstance().destroyApp(false);
  }

  /**
   * Creates the sound player if needed and loads each sound slot not already loaded, so repeated
   * calls only fill gaps. Then it flushes the resource cache.
   */
  public void initSounds() {

      if (sound == null) {
          sound = new SoundPlayer(this, 7);
      }

      if (!sound.hasSound(0)) {
          sound.loadSound(0,7171,1,1);
      }
      if (!sound.hasSound(1)) {
          sound.loadSound(1,7168,1,1);
      }

      if (!sound.hasSound(2)) {
          sound.loadSound(2,7169,1,1);
      }

      if (!sound.hasSound(3)) {
          sound.loadSound(3,7172,1,1);
      }

      if (!sound.hasSound(4)) {
          sound.loadSound(4,7170,1,1);
      }
      
      if (!sound.hasSound(1)) {
          sound.loadSound(1,7168,1,1);
      }
      ResourceLoader.flushCache();
  }

  /**
   * Ignored unless inputEnabled. Otherwise it starts sound v on channel 0 unless something is
   * still playing there, and records v in selectedIndex.
   */
  public void playSound(byte v) {
      if (inputEnabled) {
          if (sound == null) {
              initSounds();
          }
          // A new request never cuts off a sound already playing on channel 0.
          if (!sound.isPlaying(0)) {
              sound.setSoundOn(true);
              sound.requestPlay(0, v);
              selectedIndex = v;
          }
      }
  }

  /**
   * Does nothing before the player exists.
   */
  public void stopSound() {
      if (sound != null) {
          sound.stopPlayback(-1);
          sound.setSoundOn(false);
      }
  }

  /**
   * Restarts sound 0 after sound is turned back on, but only on the title scene at splash phase 3
   * or on menu scene screen 0, and only when not paused.
   */
  private void checkAutoResume() {
      if (GameScreen.inputEnabled && !paused) {
          if (gameLoop.getMode() == 0) {
              if (SplashScreen.phase == 3) {
                  playSound((byte) 0);
              }
          }
          if (gameLoop.getMode() == 1) {
              if (MenuScreen.currentScreen == 0) {
                  playSound((byte) 0);
              }
          }
        }
      }
       /**
        * Sets the top-left corner of every virtual button. Soft keys sit at the bottom corners.
        * Slots 1 to 8 form two rows of four from (x, y) with a 60-pixel pitch: 50 wide plus a 10
        * gap. Slots 9 to 11 form a centered third row.
        */
       public static void layoutButtons(int x,int y)
      {
      buttonX=new int[buttonCount];
      buttonY=new int[buttonCount];
          // Up arrow
        buttonX[upKey] = 0;
        buttonY[upKey] = 0;

        // Down arrow
        buttonX[downKey] = 0;
        buttonY[downKey] = 0;

        // Left Soft Key (bottom left)
        buttonX[softKeyLeft] = 0;
        buttonY[softKeyLeft] = GameState.screenHeight-bottomMargin;

        // Right Soft Key (bottom right)
        buttonX[softKeyRight] = GameState.screenWidth-rightMargin;
        buttonY[softKeyRight] = GameState.screenHeight-bottomMargin;
        
        // Left arrow
        buttonX[leftKey] = 0;
        buttonY[leftKey] = 0;
        
        // Right arrow
        buttonX[rightKey] = 0;
        buttonY[rightKey] = 0;

        // Slot 1 (top row left)
        buttonX[slotOne] = x;
        buttonY[slotOne] = y;

        // Slot 2 (top row centre-left)
        buttonX[slotTwo] = buttonX[slotOne] + buttonWidth + buttonGap;
        buttonY[slotTwo] = y;

        // Slot 3 (top row centre-right)
        buttonX[slotThree] = buttonX[slotTwo] + buttonWidth + buttonGap;
        buttonY[slotThree] = y;

        // Slot 4 (top row right)
        buttonX[slotFour] = buttonX[slotThree] + buttonWidth + buttonGap;
        buttonY[slotFour] = y;

        // Slot 5 (bottom row left)
        buttonX[slotFive] = buttonX[slotOne];
        buttonY[slotFive] = y + buttonHeight + buttonGap;

        // Slot 6 (bottom row centre-left)
        buttonX[slotSix] = buttonX[slotOne] + buttonWidth + buttonGap;
        buttonY[slotSix] = y + buttonHeight + buttonGap;

        // Slot 7 (bottom row centre-right)
        buttonX[slotSeven] = buttonX[slotTwo] + buttonWidth + buttonGap;
        buttonY[slotSeven] = y + buttonHeight + buttonGap;

        // Slot 8 (bottom row right)
        buttonX[slotEight] = buttonX[slotThree] + buttonWidth + buttonGap;
        buttonY[slotEight] = y + buttonHeight + buttonGap;

        // Starts the three-button row so that the row is centered: the 170-pixel span from 3*50 +
        // 2*10 is split around mid-screen. For example, width 240 gives x 35, 95 and 155.
        buttonX[slotNine] = (GameState.screenWidth>>1) - buttonWidth - (buttonWidth>>1) - buttonGap;
        // Addition binds before the shift, so this is (50 + 10) << 1 = 120, two rows below y.
        buttonY[slotNine] = y + (buttonHeight + buttonGap<<1);

        buttonX[slotTen] = buttonX[slotNine] + buttonWidth + buttonGap;
        buttonY[slotTen]  = y + (buttonHeight + buttonGap<<1);

        buttonX[slotEleven] = buttonX[slotTen] + buttonWidth + buttonGap;
        buttonY[slotEleven] = y + (buttonHeight + buttonGap<<1);
      }
       /**
        * Tests the tap against list row idx, using the shared row size and left offset.
        */
       private boolean hitTouchRegion( int px,  int py, int idx) {
    if( pointInRect( px, py, touchOffsetX, touchRegions[ idx ], touchWidth, touchHeight) )
      return true;
     
      
      return false;
  }

  /**
   * Both edges are inclusive, so a rectangle covers width+1 by height+1 pixels; for example, left
   * 0 and width 50 accepts x from 0 to 50.
   */
  public static boolean pointInRect(int x, int y, int left, int top, int width, int height) {
    if( x >= left && x <= left + width && y >= top && y <= top + height )
         return true;
        return false;
  }
  /**
   * Tests HUD button 0 to 5 against its position in PaperDeliveryScreen. Each button uses its own
   * sprite size, so the sprite index does not equal the button number. Button 4 extends by a full
   * screen size from its corner. Any other value returns false.
   */
  private boolean hitMenuButton( int px, int py,int button) {
      if( button== 5 ) {
          if( pointInRect( px, py, PaperDeliveryScreen.hudPosX[5], PaperDeliveryScreen.hudPosY[5],PaperDeliveryScreen.hudSprites[4].width,PaperDeliveryScreen.hudSprites[4].height) )
              return true;
      }
       else if( button== 2 ) {
          if( pointInRect( px, py, PaperDeliveryScreen.hudPosX[2], PaperDeliveryScreen.hudPosY[2],PaperDeliveryScreen.hudSprites[0].width,PaperDeliveryScreen.hudSprites[0].height) )
              return true;
      }else if( button== 3 ) {
          if( pointInRect( px, py, PaperDeliveryScreen.hudPosX[3], PaperDeliveryScreen.hudPosY[3],PaperDeliveryScreen.hudSprites[1].width,PaperDeliveryScreen.hudSprites[1].height) )
              return true;
      }else if( button== 0 ) {
          if( pointInRect( px, py, PaperDeliveryScreen.hudPosX[0], PaperDeliveryScreen.hudPosY[0],PaperDeliveryScreen.hudSprites[3].width,PaperDeliveryScreen.hudSprites[3].height) )
              return true;
      }else if( button== 1 ) {
          if( pointInRect( px, py, PaperDeliveryScreen.hudPosX[1], PaperDeliveryScreen.hudPosY[1],PaperDeliveryScreen.hudSprites[2].width,PaperDeliveryScreen.hudSprites[2].height) )
              return true;
      }
      else if( button== 4 ) {
          if( pointInRect( px, py, PaperDeliveryScreen.hudPosX[4], PaperDeliveryScreen.hudPosY[4],GameState.screenWidth,GameState.screenHeight) )
              return true;
      }
      return false;
  }
   /**
    * Button rectangle grown by zoom on every side; for example, zoom 20 turns a 50-pixel button
    * into a 90-pixel target starting 20 pixels up and left.
    */
   private boolean hitSlot( int px,int py, int slot,int zoom) {
        if( pointInRect( px, py, buttonX[ slot ] - zoom, buttonY[ slot ] - zoom, buttonWidth + (zoom<<1), buttonHeight + (zoom<<1)) )
            return true;
        return false;
    }
   
   /**
    * Square of side 2*radius centered on the button's stored corner, not on the button's middle.
    */
   private boolean hitSquare( int px, int py, int slot,int radius ) {
        if( pointInRect( px, py, buttonX[ slot ] - radius, buttonY[ slot ] - radius, radius << 1, radius << 1)  )
            return true;
        return false;
    }
   
  // Key codes passed on: 1 = up, 6 = down, 2 = left, 5 = right
  public void onPointerPressed( int x, int y ) {
      // Turns a tap into a key press for gameLoop. Checks run in a fixed priority order, and the
      // first match stores its key in pendingCommand and returns.
      int key=0;
    if( !initializing && !paused ) {
        // Taps are ignored while an orientation warning is pending.
        if( !orientationPending ) {
            // On the splash at phase 3, any tap sends key 21 and moves the splash on to phase 10.
            if( SplashScreen.phase == 3 ) {
                key = 21;
                gameLoop.keyPressed(key);
                SplashScreen.phase = 10;
                pendingCommand = key;
                return;
            }

            // The left soft key is skipped in state 4, where HUD buttons take the taps.
            if (GameState.leftKey != -1 && GameState.stateId != 4 ) {
                if (hitSlot(x, y, softKeyLeft, 0)) {
                  key= 27;
                    gameLoop.keyPressed(key);
                    pendingCommand = key;
                    return;
                }
            }

            if (GameState.rightKey != -1) {
                if (hitSlot(x, y, softKeyRight, 0)) {
               key=29;
                    gameLoop.keyPressed(key);
                    pendingCommand = key;
                    return;
                }
            }

            // List rows are checked before the up and down squares, so a row covering a square
            // wins.
            if (GameState.menuCursor == 1) {
                if (GameState.keyState == 0) {

                    for (int idx = 0; idx < touchRegions.length; idx++) {
                        if (hitTouchRegion(x, y, idx)) {
                            touchedIndex = idx;
                           key=27;
                            gameLoop.keyPressed(key);
                            pendingCommand = key;
                            return;
                        }
                    }
                    System.out.println("menuUpButtonx " + buttonX[menuUpButton] + "menuUpButtony " + buttonY[menuUpButton]);
                    System.out.println("menuUpButtonx " + buttonX[menuDownButton] + "menuUpButtony " + buttonY[menuDownButton]);
                    if (hitSquare(x, y, menuUpButton, (GameState.rowHeight>>1))) {
                        System.out.println("up pressed...");
                       key= 1;
                        gameLoop.keyPressed(key);
                        pendingCommand = key;
                        return;
                    } else if (hitSquare(x, y, menuDownButton, (GameState.rowHeight>>1) ) ) {
                        System.out.println("down pressed ....");
                        key=6;
                        gameLoop.keyPressed(key);
                        pendingCommand = key;
                        return;
                    }
                }



                // With a 20-pixel margin around each arrow, arrows are easier to hit than the
                // exact button.
                if (GameState.keyState == 2
                        || GameState.keyState == 3) {
                    if (hitSlot(x, y, upKey, 20)) {
                      key=1;
                        gameLoop.keyPressed(key);
                        pendingCommand = key;
                        return;
                    }
                    if (hitSlot(x, y, downKey, 20)) {
                       key=6;
                        gameLoop.keyPressed(key);
                        pendingCommand = key;
                        return;
                    }
                    // Only in key state 2, the rest of the screen splits into a top-left quarter
                    // (key 2), a top-right quarter (key 5) and the bottom half (key 21). Taps on
                    // an arrow have already returned above.
                    if (GameState.keyState == 2)
                    {
                        System.out.println("check for cheat...");
                        // Each half is screen size >> 1, so with width 240 the top-left quarter
                        // covers x from 0 to 120.
                        if (pointInRect(x, y, 0, 0, GameState.screenWidth >> 1, GameState.screenHeight >> 1)) {
                    key=2;
                            gameLoop.keyPressed(key);
                            pendingCommand = key;
                            return;
                        } else if (pointInRect(x, y, GameState.screenWidth >> 1, 0, GameState.screenWidth >> 1, GameState.screenHeight >> 1)) {
                      key=5;
                            gameLoop.keyPressed(key);
                            pendingCommand = key;
                            return;
                        } else if (pointInRect(x, y, 0, GameState.screenHeight >> 1, GameState.screenWidth, GameState.screenHeight >> 1)) {
                       key=21;
                            gameLoop.keyPressed(key);
                            pendingCommand = key;
                            return;
                        }
                    }
                }

                // Key state 6 takes only left and right arrows, each with a 10-pixel margin.
                if (GameState.keyState == 6) {
                    if (hitSlot(x, y, leftKey, 10)) {
                     key=2;
                        gameLoop.keyPressed(key);
                        pendingCommand = key;
                        return;
                    }
                    if (hitSlot(x, y, rightKey, 10)) {
                       key=5;
                        gameLoop.keyPressed(key);
                        pendingCommand = key;
                        return;
                    }
                }
            }

            if (GameState.menuCursor == 2)
            {
                // In state 4, each HUD hit also highlights that HUD slot and sets buttonHandled
                // until release.
                if (GameState.stateId == 4) {
                    if (hitMenuButton(x, y, 5)) {
                       key= 27;
                        gameLoop.keyPressed(key);
                        PaperDeliveryScreen.setHudSlot(5);
                        buttonHandled = true;
                        pendingCommand = key;
                        return;
                    }

                    if (hitMenuButton(x, y, 0)) {
                    key=1;
                        gameLoop.keyPressed(key);
                        PaperDeliveryScreen.setHudSlot(0);
                        buttonHandled = true;
                        pendingCommand = key;
                        return;
                    }

                    if (hitMenuButton(x, y, 1)) {
                      key=6;
                        gameLoop.keyPressed(key);
                        PaperDeliveryScreen.setHudSlot(1);
                        buttonHandled = true;
                        pendingCommand = key;
                        return;
                    }

                    if (hitMenuButton(x, y, 2)) {
                    key=2;
                        gameLoop.keyPressed(key);
                        PaperDeliveryScreen.setHudSlot(2);
                        buttonHandled = true;
                        pendingCommand = key;
                        return;
                    }


                    if (hitMenuButton(x, y, 3)) {
                      key=5;
                        gameLoop.keyPressed(key);
                        PaperDeliveryScreen.setHudSlot(3);
                        buttonHandled = true;
                        pendingCommand = key;
                        return;
                    }


                    // HUD button 4 covers everything right of and below its corner, so it is
                    // tested last.
                    if (hitMenuButton(x, y, 4)) {
                      key=21;
                        gameLoop.keyPressed(key);
                        PaperDeliveryScreen.setHudSlot(4);
                        buttonHandled = true;
                        pendingCommand = key;
                        return;
                    }

                }

                // Without list rows in menu 3, arrows are checked only in menu 2.
                if (GameState.stateId == 2) {
                    if (PaperDeliveryScreen.currentMenu != 3) {
                        for (int idx = 0; idx < touchRegions.length; idx++) {
                            if (hitTouchRegion(x, y, idx)) {
                                touchedIndex = idx;
                              key=27;
                                gameLoop.keyPressed(key);
                                pendingCommand = key;
                                return;
                            }
                        }
                    }
                    if (PaperDeliveryScreen.currentMenu == 2) {
                        if (hitSlot(x, y, upKey, 0)) {
                       key=1;
                            gameLoop.keyPressed(key);
                            pendingCommand = key;
                            return;
                        }
                        if (hitSlot(x, y, downKey, 0)) {
                       key=6;
                            gameLoop.keyPressed(key);
                            pendingCommand = key;
                            return;
                        }
                    }
                }
            }

            if(GameState.stateId==3)
            {
                if(hitSlot(x, y, upKey, 0))
                {
                   key=1;
                    gameLoop.keyPressed(key );
                    pendingCommand = key;
                    return;
                }
                if(hitSlot(x, y, downKey, 0))
                {
                     key=6;
                    gameLoop.keyPressed(key);
                    pendingCommand = key;
                    return;
                }
            }

            // No check here returns, so every slot containing the point fires its key. Slots 1 to
            // 9 send keys 17 to 25, slot 10 sends 16 and slot 11 sends 3. Because no key is stored
            // in pendingCommand, the release sends nothing for these.
            if (GameState.stateId == 7)
            {
                if (hitSlot(x, y, slotTen, 0))
                {
                    key = 16;
                    gameLoop.keyPressed(key);
                    selectedSlot = slotTen;
                    slotPressed = true;
                }
                if (hitSlot(x, y, slotOne, 0))
                {
                    key = 17;
                    gameLoop.keyPressed(key);
                    selectedSlot = slotOne;
                    slotPressed = true;
                }

                if (hitSlot(x, y, slotTwo, 0))
                {
                    key = 18;
                    gameLoop.keyPressed(key);
                    selectedSlot = slotTwo;
                    slotPressed = true;
                }

                if (hitSlot(x, y, slotThree, 0))
                {
                    key = 19;
                    gameLoop.keyPressed(key);
                    selectedSlot = slotThree;
                    slotPressed = true;
                }
                if (hitSlot(x, y, slotFour, 0))
                {
                    key = 20;
                    gameLoop.keyPressed(key);
                    selectedSlot = slotFour;
                    slotPressed = true;
                }
                if (hitSlot(x, y, slotFive, 0))
                {
                    key = 21;
                    gameLoop.keyPressed(key);
                    selectedSlot = slotFive;
                    slotPressed = true;
                }
                if (hitSlot(x, y, slotSix, 0))
                {
                    key = 22;
                    gameLoop.keyPressed(key);
                    selectedSlot = slotSix;
                    slotPressed = true;
                }
                if (hitSlot(x, y, slotSeven, 0))
                {
                    key = 23;
                    gameLoop.keyPressed(key);
                    selectedSlot = slotSeven;
                    slotPressed = true;
                }
                if (hitSlot(x, y, slotEight, 0))
                {
                    key = 24;
                    gameLoop.keyPressed(key);
                    selectedSlot = slotEight;
                    slotPressed = true;
                }
                if (hitSlot(x, y, slotNine, 0))
                {
                    key = 25;
                    gameLoop.keyPressed(key);
                    selectedSlot = slotNine;
                    slotPressed = true;
                }
                if (hitSlot(x, y, slotEleven, 0))
                {

                    key = 3;
                    gameLoop.keyPressed(key);
                    selectedSlot = slotEleven;
                    slotPressed = true;
                }
            }
        }
    }
        
    // The block above is skipped while paused, so a tap while paused only resumes the game and
    // sound and sends no key.
    if(paused) {
        paused = false;
        gameLoop.resume();
      checkAutoResume();
    }
    // Reached only when no branch returned, so pendingCommand holds 0 after a miss, a paused tap
    // or a state 7 slot press.
    pendingCommand = 0 ;
        
}
    /**
     * Releases whatever the last press sent, and clears the button and slot highlights first.
     */
    public void onPointerReleased(int rx, int ry)
    {
        int key = 0;
        buttonHandled = false;
        slotPressed = false;
        // A release over the left soft key sends 27. When GameMIDlet.motoKeys is set, the soft
        // keys swap codes.
        if (hitSlot(rx, ry, softKeyLeft, 0))
        {
            key = 27;
            if (GameMIDlet.motoKeys)
            {
                key = 29;
            }
            gameLoop.keyReleased(key);
        }

        // The right soft key is released here only when pendingCommand is 2.
        if (pendingCommand == 2)
        {
            if (hitSlot(rx, ry, softKeyRight, 0))
            {
                key = 29;
                if (GameMIDlet.motoKeys)
                {
                    key = 27;
                }
                gameLoop.keyReleased(key);
            }
        }

        // In menu cursor 1, key holds 27 or 29 if a soft key was just matched, and 0 otherwise.
        if (GameState.menuCursor == 1)
        {
            gameLoop.keyReleased(key);
        }

        if (GameState.menuCursor == 2)
        {
            // In state 4, a pending direction key is released here and the method returns, so the
            // general release below does not send it a second time.
            if (GameState.stateId == 4)
            {
                if (pendingCommand == 1)
                {
                    gameLoop.keyReleased(1);
                    return;
                }
                else if (pendingCommand == 6)
                {
                    gameLoop.keyReleased(6);
                    return;
                }
                else if (pendingCommand == 2)
                {
                    gameLoop.keyReleased(2);
                    return;
                }
                else if (pendingCommand == 5)
                {
                    gameLoop.keyReleased(5);
                    return;
                }
            }
        }
        // Every other nonzero pending key is released here.
        if (pendingCommand != 0)
        {
            gameLoop.keyReleased(pendingCommand);
        }
    }

    /**
     * Returns the construction time captured in the constructor.
     */
    public static String getBuildStamp() {
        return buildStamp;
    }
}
