/*
 * Keeps the game's global state in static fields, such as screen size, score, level, key ids and a
 * shared random source, and sets up shared objects in init. Init reuses the menu, sprite sheet and
 * tile map when they already exist, but it rebuilds the timer, text table, connector and reader on
 * each call. The instance methods draw a bordered panel and the soft-key labels. The static
 * helpers return random integers within an inclusive range.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public class GameState 
{
    public static byte menuCursor;

    public static boolean testMode = false;
    
    public static byte stage;
    // the start-up loading step, 0..40
    public static int frameIndex;
    public static boolean pauseBlocked;
    //whether in the loading stage or not
    public static boolean loading;

    public static byte soundVolume;

    public static byte stateId = 0;

    public static short screenWidth;

    public static short screenHeight;


    public static short loadingStep = 0;

    public static byte gridCols;
    public static byte gridRows;
    public static byte rowHeight;
    public static byte colWidth;

    public static FastRandom random = new FastRandom();

    public static FrameTimer timer;

    public static Sprite spriteSheet;
    
    public static int labels;

    public static ScoreScreen menu;

    public static boolean soundEnabled = false;

    public static int score;

    public static long totalScore;

    public static String message = "";

    public static int soundItemId;

    public static long startTime;

    public static long levelBonus;

    public static boolean running;

    public GameScreen display;
    public DataReader input;

    public Connector screen;

    public static int level;
    
    public static int leftKey;
    public static int rightKey;
    
    public static ClipRenderer tileMap;

    public static int keyState;

    public int[] levelImages;

    public GameState() {
      this.display = GameScreen.instance;
    }
    
    /**
     * ScreenWidth and screenHeight must be set before the first call, because the tile map takes
     * its size from them then and is not resized later.
     */
    public void init()
    {
        loading = false;
        stage = 0;
        timer = new FrameTimer();

        GameScreen.textTable = ResourceLoader.openReader( 1026 );

        this.display
            .initMode( 1026 );
        
        menu = menu == null ? new ScoreScreen( this.display , this): menu;
 
        screen = new Connector(this);

        // Each row is {x, y, width, height} in the sheet, giving two 9 by 5 frames side by side,
        // which ScrollText draws as its up and down arrows.
        spriteSheet = spriteSheet == null ? new Sprite( 8192, new int[][]{ {0, 0, 9, 5},
                                                                           {9, 0, 9, 5},
                                                                         } ) : spriteSheet;

        input = new DataReader();

        tileMap = tileMap==null ? new ClipRenderer( screenWidth, screenHeight ) : tileMap;

        ResourceLoader.flushCache();

        levelImages = new int[]{47105, 
                                52224, 
                                53248, 
                                47105, 
                                52224, 
                                53248, 
                                47105, 
                                52224, 
                                53248, 
                                47105};
    }

    /**
     * Paints three nested fills, each inset 2 pixels on every side: for a 100 by 40 box at 0,0 the
     * dark centre is 92 by 32 at 4,4.
     */
    public void drawFrame(Graphics g, int x, int y, int width, int height, int flags)
    {
        int i = 2;
        g.setColor(0x999999);
        g.fillRect(x,  y,  width,  height);
        g.setColor(0xf6f6f6);
        g.fillRect(x + i,  y + i,  width - i * 2,  height - i * 2);
        g.setColor(0x3a3a3c);
        g.fillRect(x + i * 2,  y + i * 2,  width - i * 4,  height - i * 4);
    }
    

    public void drawSoftKeys(int leftId, int rightId, Graphics g, boolean force)
    {
        int i = 0;
        int k = screenWidth;
        int n = screenHeight;
        g.setClip(i,  0,  k,  n);
        
        // On devices flagged by motoKeys the two labels swap sides.
        if ( GameMIDlet.motoKeys )
        {
            int j = leftId;
            leftId = rightId;
            rightId = j;
        }
        int m = 0;
        GameScreen.textRenderer.setGlyphs( GameScreen.largeTiles );
        m = GameScreen.textRenderer.stringExtent( "A" );
        // M is the top of the labels: a 320 pixel screen with 12 pixel glyphs gives 306, and the
        // backing box starts 4 pixels above it.
        m = screenHeight - m - 2;

        // An id of -1, or one with no text, leaves that side blank.
        if ( ( leftId != -1 ) && ( GameScreen.textTable.getString( leftId ) != null ) )
        {
          final String tempString = GameScreen.textTable.getString( leftId );

          //Draw a rectangle beneath the softkey label
          g.setColor(0x3a3a3c);
          g.fillRect(i,  m - 4, GameScreen.textRenderer.stringWidth( tempString ) + 4, screenHeight - m + 8);
          GameScreen.textRenderer.drawTextAligned( g, tempString, i+2, m, 20 );
        }
        if ( ( rightId != -1 ) && ( GameScreen.textTable.getString( rightId ) != null ) )
        {
          final String tempString = GameScreen.textTable.getString( rightId );

          //Draw the right soft key label, right-aligned
          g.setColor(0x3a3a3c);
          g.fillRect(screenWidth - GameScreen.textRenderer.stringWidth( tempString ) - 4, m - 4, GameScreen.textRenderer.stringWidth( tempString ) + 4, screenHeight - m + 8);
          GameScreen.textRenderer.drawTextAligned( g, tempString, screenWidth - 2 - i, m, 24 );
        }

        // These are stored after any swap, so they hold the ids as drawn on the left and right.
        leftKey = leftId;
        rightKey = rightId;

    }
    
    /**
     * Returns a value in min..max inclusive: for 3 and 5 the remainder of nextInt by 3 lies in
     * -2..2, its absolute value lies in 0..2, and adding 3 gives 3..5.
     */
    public static int randomRange(int min, int max )
    {
        if ( max == min )
        {
            return min;
        }
        return Math.abs( random.nextInt() % ( max + 1 - min ) ) + min;
    }
    
    public static int random(int min,  int max)
    {
        if ( max == min )
        {
            return min;
        }
        // The swap makes argument order irrelevant, so random(5, 3) behaves like random(3, 5).
        if ( max < min )
        {
            int j = min;
            min = max;
            max = j;
        }
        int i = 0;
        return Math.abs( random.nextInt() % ( max - min + 1 ) ) + min;
    }

}
