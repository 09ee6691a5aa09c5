/*
 * Runs the name-entry step after a game and keeps a saved best-scores table. start arms a round
 * with the score. tick then polls the text input, and once editing ends with a usable name,
 * addScore inserts it, sorts the table, sets the current screen to 6 and saves. drawMain paints
 * the entry view each frame, while drawResult paints the local table or the remote slot list for
 * screens 6 to 9. loadScores and saveScores share Connection's static read and write buffers and
 * one fixed record layout: level, total score and level bonus, then a name and a score for each
 * row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScoreScreen extends BaseScreen {

    GameState gameScreen;
    public static int maxScores = 5;
    int defaultLevel = 2;

    /**
     * One table (first dimension 1) of maxScores rows. A null row is an empty slot, and each
     * record's timestamp field carries the score.
     */
    private SaveRecord[][] scores;
    public long currentScore = 0;
    private GameScreen context;
    /**
     * Holds the text typed so far; drawMain draws it and places the cursor from its width.
     */
    public String playerName = "";
    /**
     * Start of the current cursor blink cycle, set by start and restarted by tick once a second.
     */
    private long startTime;
    /**
     * Remembers the text length once the name has grown past maxNameLength. tick clears it and
     * rewrites the input text when the text later gets shorter than that length.
     */
    int shownLength = 0;
    public static int maxNameLength = 5;
    public Image logoImage;
    public Image pointerImage;
    /**
     * Created by start and used by addScore through switchState, so start must run before a score
     * is added.
     */
    BaseCanvas transition;
    /**
     * Static, so it outlives this screen: drawResult picks soft keys by it and resetGame clears
     * it.
     */
    public static boolean newHighScore;
    int selectedIndex = 0;

    /**
     * Scores are loaded here, so the table is filled before the first start or drawResult.
     */
    public ScoreScreen(GameScreen context, GameState gameScreen) {
        super(context);
        this.context=context;
        scores = new SaveRecord[1][maxScores];
        this.gameScreen = gameScreen;

        loadScores();
    }

    /**
     * Arms a new entry round: the blink cycle restarts with the cursor shown, the input text is
     * cleared and a fresh transition canvas is made for addScore.
     */
    public void start(long score) {
        startTime = java.lang.System.currentTimeMillis();
        cursorVisible = true;
        currentScore = score;
        setText("");
        transition = new BaseCanvas();
    }

    public void tick() {
        if (isInputActive()) {
            // The name is re-read from the input every tick, so playerName mirrors what is being
            // typed while input is active.
            playerName = getInputText();

            if (playerName.length() > maxNameLength) {
                shownLength = playerName.length();
            } else if (shownLength > playerName.length()) {
                shownLength = 0;
                setText(playerName);
            }

            // Once editing stops, the entered text decides the outcome. Text that is empty or
            // starts with a space is rejected and the input cleared for another try; otherwise the
            // trimmed name is stored. For example, " bob" is rejected while "bob " is saved as
            // "bob".
            if (!isEditing()) {
                playerName = getEnteredText();

                // The empty check comes first, so charAt(0) is not reached on an empty string.
                if (playerName.equals("") || " ".equals(String.valueOf(playerName.charAt(0)))) {
                    setText("");
                } else {
                    // The table index comes from GameState.soundVolume, the same index drawResult
                    // reads.
                    addScore(playerName.trim(), currentScore, GameState.soundVolume);
                }
            }

            // Blink the cursor: hidden after 500 ms, shown again after 1000 ms
            if (java.lang.System.currentTimeMillis() - startTime > 500 && cursorVisible) {
                cursorVisible = false;
            } else if (java.lang.System.currentTimeMillis() - startTime > 1000) {
                startTime = java.lang.System.currentTimeMillis();
                cursorVisible = true;
            }
        }
    }

    /**
     * Each frame draws the name-entry view; drawResult is a separate entry point that takes the
     * screen number.
     */
    public void render(Graphics graphics) {
        drawMain(graphics);
    }

    /**
     * Puts the score in the first empty row. When every row is full, only the last row, the lowest
     * after sorting, is compared, and it is replaced if the new score is higher. Example: rows
     * 500, 400, 300, 200, 100 and score 250 replace 100, and sorting then gives 500, 400, 300,
     * 250, 200.
     */
    public void addScore(String name, long score, int index) {
        boolean set = false;
        for (int row = 0; row < scores[index].length; row++) {
            if (scores[index][row] == null) {
                scores[index][row] = new SaveRecord();
                scores[index][row].name = name;
                scores[index][row].timestamp = score;
                MenuScreen.currentScreen = 6;
                GameState.colWidth = 0;
                transition.switchState(1, true);
                newHighScore = true;
                set = true;
                break;
            } else if (row == scores[index].length - 1) {
                if (scores[index][row].timestamp < score) {
                    scores[index][row].name = name;
                    scores[index][row].timestamp = score;
                }

                // The screen change and the newHighScore flag happen here whether or not the last
                // row was replaced.
                MenuScreen.currentScreen = 6;
                GameState.colWidth = 0;
                transition.switchState(1, true);
                newHighScore = true;
                set = true;
            }
        }
        // Sorting descending keeps the lowest score in the last row, which the full-table branch
        // relies on.
        sortScores(false, index);

        // set stays false only if the table has no rows, so with maxScores above zero every call
        // saves.
        if (set) {
            saveScores();
        }
    }

    /**
     * Draws a score table for screens 6 to 9. Screen 6 in mode 1 or screen 8 in mode 2 shows the
     * local table. Screen 7 in mode 1 or screen 9 in mode 2 shows the slot list from
     * gameScreen.screen. A message takes their place when the list is empty, or when Connector.tag
     * is not "YES" on the remote screens.
     */
    public void drawResult(Graphics graphics, int screen) {
        int halfWidth = GameState.screenWidth >> 1;
        int halfHeight = GameState.screenHeight >> 1;
    
        int textHeight = 0;
        int gap = 0;
        GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
        // textHeight, a quarter of the line height, is the extra gap between the title line and
        // the column headers.
        textHeight = GameScreen.textRenderer.getHeight() >> 2;
        GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
        int lineHeight = GameScreen.textRenderer.getHeight();
        
        {
            // Column widths are measured from sample strings: five letters for names, a 15-space
            // gutter and five digits for scores, so the layout follows the current font.
            int strWidth3 = GameScreen.textRenderer.stringWidth("               ");
            int strWidth = GameScreen.textRenderer.stringWidth("dunes");
            int strWidth2 = GameScreen.textRenderer.stringWidth("99999");
            int strWidth4 = (strWidth3 + strWidth + strWidth2);
            // Centres the block of title, gap, header and maxScores rows in the screen height less
            // one rowHeight. Example: screenHeight 320, rowHeight 20, lineHeight 16 and textHeight
            // 4 give a block of 4 + 32 + 80 = 116, so y = (300 - 116) >> 1 = 92 and listY = 128.
            int y = (GameState.screenHeight - GameState.rowHeight - (textHeight + (lineHeight << 1) + (maxScores * lineHeight))) >> 1;
            int listY = y + textHeight + (lineHeight << 1);
            // Shift binds looser than minus, so this is (screenWidth - strWidth4) >> 1; for
            // example, 240 and 180 give 30.
            int startx = (GameState.screenWidth - strWidth4 >> 1);

            String strHighScore;
            // Screen 6 in mode 1 and screen 8 in mode 2 take text 46 as the title. Screen 7 in
            // mode 1 and screen 9 in mode 2 take text 49. Any other combination leaves the title
            // null.
            if ((screen == 6 && context.gameLoop.getMode() == 1)
                    || (screen == 8 && context.gameLoop.getMode() == 2)) {
                if ((screen == 6 && context.gameLoop.getMode() == 1)) {
                    strHighScore = context.getText(46);
                } else {
                    strHighScore = context.getText(46);
                }
            } else if ((screen == 7 && context.gameLoop.getMode() == 1)
                    || (screen == 9 && context.gameLoop.getMode() == 2)) {
                strHighScore = context.getText(49);
            } else {
                strHighScore = null;
            }
            GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
            GameScreen.textRenderer.drawTextAligned(graphics, strHighScore, GameState.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);


            GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
            String strName = context.getText(36);
            int strNameWidth = GameScreen.textRenderer.stringWidth(strName);
            String strScore = context.getText(43);
            int strScoreWidth = GameScreen.textRenderer.stringWidth(strScore);
            // The name header is centred over the name column, and the score header over the score
            // column, which starts after the name column and the gutter. For example, a column
            // width of 50 and a header width of 40 give an offset of 5.
            int xNameOffset = (strWidth - strNameWidth >> 1);
            int xScoreOffset = (strWidth + strWidth3 + (strWidth2 - strScoreWidth >> 1));
            GameScreen.textRenderer.drawTextAligned(graphics, strName, startx + xNameOffset, y + textHeight + lineHeight, Graphics.TOP | Graphics.LEFT);
            GameScreen.textRenderer.drawTextAligned(graphics, strScore, startx + xScoreOffset, y + textHeight + lineHeight, Graphics.TOP | Graphics.LEFT);

            // An empty first local row, or a slotCount of 0 on remote screens, counts as nothing
            // to list, and the else branch shows a message instead.
            if (!((screen == 6 || screen == 8) && scores[GameState.soundVolume][0] == null)
                    && !((screen == 7 || screen == 9) && gameScreen.screen.slotCount == 0)) {
                int yVal = listY;
                if ((screen == 6 && context.gameLoop.getMode() == 1)
                        || (screen == 8 && context.gameLoop.getMode() == 2)) {
                    for (int loop1 = 0; loop1 < scores[GameState.soundVolume].length; loop1++) {
                        if (scores[GameState.soundVolume][loop1] != null) {
                            GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
                            // startx + xNameOffset + half the header width is the header's centre,
                            // so each name is centred under it.
                            GameScreen.textRenderer.drawTextAligned(graphics, scores[GameState.soundVolume][loop1].name, startx + xNameOffset + (strNameWidth >> 1), yVal + (lineHeight * loop1), Graphics.TOP | Graphics.HCENTER);
                            int xScoreAdjust = 0;

                            // Scores are right-aligned to the end of the table
                            int x = startx + strWidth4 - GameScreen.textRenderer.stringWidth(scores[GameState.soundVolume][loop1].timestamp + "");
                            GameScreen.textRenderer.drawTextAligned(graphics, scores[GameState.soundVolume][loop1].timestamp + "",
                                    x, yVal + (lineHeight * loop1), Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    
                    // Screen 8 always gets soft keys -1 and 7; screen 6 gets 7 only after a new
                    // high score, otherwise 1.
                    if (screen == 8) {
                        gameScreen.drawSoftKeys( -1, 7, graphics, false);
                    } else if (screen == 6) {
                        if (newHighScore) {
                            gameScreen.drawSoftKeys( -1, 7, graphics, false);
                        } else {
                            gameScreen.drawSoftKeys( -1, 1, graphics, false);
                        }
                    }
                } else if ((screen == 7 && context.gameLoop.getMode() == 1)
                        || (screen == 9 && context.gameLoop.getMode() == 2)) {
                    // Only the tag "YES" lets the slot list draw; any other tag text is itself
                    // drawn alone on a black screen.
                    if (Connector.tag.equals("YES")) {
                        for (int index = 0; index < gameScreen.screen.slots.length; index++) {
                            // Slots at or beyond slotCount are skipped even when the array holds
                            // them.
                            if (gameScreen.screen.slots[index] != null && index < gameScreen.screen.slotCount) {
                                GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
                                GameScreen.textRenderer.drawTextAligned(graphics, gameScreen.screen.slots[index].name, startx, yVal + (lineHeight * index), Graphics.TOP | Graphics.LEFT);
                                int xScoreAdjust = 0;

                                int x = startx + strWidth4 - GameScreen.textRenderer.stringWidth(gameScreen.screen.slots[index].timestamp + "");
                                GameScreen.textRenderer.drawTextAligned(graphics, gameScreen.screen.slots[index].timestamp + "", x, yVal + (lineHeight * index), Graphics.TOP | Graphics.LEFT);
                            }
                        }
                        if (screen == 9) {
                            gameScreen.drawSoftKeys( -1, 7, graphics, false);
                        } else if (screen == 7) {
                            gameScreen.drawSoftKeys( -1, 1, graphics, false);
                        }
                    } else {
                        graphics.setColor(0x0);
                        graphics.fillRect(0, 0,  GameState.screenWidth,  GameState.screenHeight);

                        GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
                        GameScreen.textRenderer.drawTextAligned(graphics, Connector.tag, GameState.screenWidth >> 1, GameState.screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
                        if (screen == 9) {
                            gameScreen.drawSoftKeys( -1, 7, graphics, false);
                        } else if (screen == 7) {
                            gameScreen.drawSoftKeys( -1, 1, graphics, false);
                        }
                    }
                }
            } else {
                // Precedence makes this (tag is "YES" and screen 7 or 9) or screen 6 or 8. Local
                // screens therefore always get the empty-table message, text 41, drawn one line
                // above the centre.
                if (Connector.tag.equals("YES") && (screen == 7 || screen == 9) || screen == 6 || screen == 8) {
                    GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
                    int height = GameScreen.textRenderer.getHeight();
                    GameScreen.textRenderer.drawTextAligned(graphics,
                        GameScreen.textTable.get(41)
                       , halfWidth, halfHeight - height, Graphics.HCENTER | Graphics.TOP);
                    if (screen == 6 || screen == 7) {
                        if (newHighScore) {
                            gameScreen.drawSoftKeys( -1, 7, graphics, false);
                        } else {
                            gameScreen.drawSoftKeys( -1, 1, graphics, false);
                        }
                    } else {
                        gameScreen.drawSoftKeys(7, -1, graphics, false);
                    }
                } else {
                    // Remote screens with any other tag get the tag text wrapped to the screen
                    // width by menuController and drawn as a block.
                    graphics.setColor(0x0);
                    graphics.fillRect(0, 0,  GameState.screenWidth,  GameState.screenHeight);

                    GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
                    GameScreen.menuController.layout(GameScreen.textRenderer, Connector.tag, GameState.screenWidth);
                    // As in the table layout, shifts apply after the subtractions: x is
                    // (screenWidth - widest line) >> 1 and y is (screenHeight - total line height)
                    // >> 1.
                    GameScreen.menuController.draw(graphics,  GameState.screenWidth - GameScreen.menuController.getMaxWidth() >> 1,  GameState.screenHeight - GameScreen.menuController.getLineHeight() * GameScreen.menuController.getLineCount() >> 1, Graphics.TOP | Graphics.HCENTER);
                    if (screen == 6 || screen == 7) {
                        gameScreen.drawSoftKeys( -1, 1, graphics, false);
                    } else {
                        gameScreen.drawSoftKeys( -1, 7, graphics, false);
                    }
                }
            }
        }
    }

    /**
     * Draws the title (text 37), the score, the prompt (text 38), the typed name with its cursor
     * and the hint (text 32), then the logo image with its button grid below.
     */
    public void drawMain(Graphics graphics) {
        int totalHeight = (GameState.gridRows << 1) + GameState.rowHeight + GameState.rowHeight + (GameState.rowHeight << 1) + (MenuList.topPadding * 6);
        int yStart = (GameState.screenHeight - totalHeight) >> 1;

        boolean lang = false;

        // Each assignment adds the spacing that follows the previous line. With topPadding 4,
        // gridRows 20 and rowHeight 16 the lines fall at 9, 29, 53, 81 and 101.
        int yPos = 5;

        String titleText = GameScreen.textTable.get(37);
        String scoreText = currentScore + "";
        String promptText = GameScreen.textTable.get(38);
        String nameText = playerName;
        String hintText = GameScreen.textTable.get(32);

        // Vertical positions of each text line
        int titleY = yPos += MenuList.topPadding;
        int scoreY = yPos += GameState.gridRows;
        int promptY = yPos += GameState.rowHeight + (MenuList.topPadding << 1);
        int nameY = yPos += GameState.gridRows + (MenuList.topPadding << 1);
        int hintY = yPos += GameState.rowHeight + (MenuList.topPadding);
        GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
        // nameX centres the current name; the cursor bar later sits at its right end.
        int nameX = (GameState.screenWidth - GameScreen.textRenderer.stringWidth(nameText)) >> 1;

        GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
        GameScreen.textRenderer.drawTextAligned(graphics, titleText, GameState.screenWidth >> 1, titleY, Graphics.TOP | Graphics.HCENTER);

        GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
        GameScreen.textRenderer.drawTextAligned(graphics, scoreText, GameState.screenWidth >> 1, scoreY, Graphics.TOP | Graphics.HCENTER);

        GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);

            GameScreen.textRenderer.drawTextAligned(graphics, promptText , GameState.screenWidth >> 1, promptY, Graphics.TOP | Graphics.HCENTER);        
            GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
            GameScreen.textRenderer.drawTextAligned(graphics, nameText ,nameX, nameY, Graphics.TOP | Graphics.LEFT);
        
        GameScreen.textRenderer.drawTextAligned(graphics, hintText, GameState.screenWidth >> 1, hintY, Graphics.TOP | Graphics.HCENTER);

        // Blinking cursor after the entered name
        if (cursorVisible) {
            graphics.setColor(0xffffff);
            // The bar starts just past the name's width at nameY, with 2 and rowHeight passed as
            // its size.
            Connection.fillBar(graphics, nameX + GameScreen.textRenderer.stringWidth(playerName), nameY, 2, GameState.rowHeight);
        }
        
        // The left soft key (5) is offered only once the name has at least one character.
        if (playerName.length() > 0) {
            gameScreen.drawSoftKeys(5, 7, graphics, false);
        } else {
            gameScreen.drawSoftKeys( -1, 7, graphics, false);
        }

        
                // The images and button layout are set up on the first draw only; later frames
                // reuse them.
                if (logoImage == null) {
                    logoImage = ResourceLoader.getImage(27648);
                    pointerImage = ResourceLoader.getImage(27649);
                    // Four square buttons with three gaps span the logo's width. For example,
                    // width 100 and gap 4 give (100 - 12) >> 2 = 22.
                    GameScreen.buttonWidth = (logoImage.getWidth() - (GameScreen.buttonGap * 3)) >> 2;
                    GameScreen.buttonHeight = GameScreen.buttonWidth;
                    // The y places the logo midway in the space below the hint line. For example,
                    // screenHeight 320, hint bottom 120 and logo height 80 give 320 - ((200 + 80)
                    // >> 1) = 180, which leaves 60 above and below.
                    GameScreen.layoutButtons((GameState.screenWidth >> 1) - (logoImage.getWidth() >> 1), GameState.screenHeight - ((GameState.screenHeight - (hintY + GameState.rowHeight) + logoImage.getHeight()) >> 1));
                }
                graphics.drawImage(logoImage, (GameState.screenWidth >> 1),
                    GameState.screenHeight - ((GameState.screenHeight - (hintY + GameState.rowHeight) + logoImage.getHeight()) >> 1), Graphics.HCENTER | Graphics.TOP);
                // While a button is pressed, the pointer image is drawn at that button, shifted up
                // and left by GameScreen.initialSlot.
                if (GameScreen.slotPressed) {
                    graphics.drawImage(pointerImage, GameScreen.buttonX[GameScreen.selectedSlot] - GameScreen.initialSlot, GameScreen.buttonY[GameScreen.selectedSlot] - GameScreen.initialSlot, Graphics.TOP | Graphics.LEFT);
                }        
    }
    
    /**
     * Exchange sort by the stored score: descending when isReversed is false, ascending otherwise.
     * Comparisons skip null rows, so empty rows never move. Descending example: 100, 300, 200
     * becomes 300, 100, 200, then 300, 200, 100.
     */
    public void sortScores(boolean isReversed, int level) {
        if (!isReversed) {
            for (int i = 0; i < scores[level].length; i++) {
                for (int k = i + 1; k < scores[level].length; k++) {
                    if (scores[level][i] != null && scores[level][k] != null && scores[level][i].timestamp < scores[level][k].timestamp) {
                        SaveRecord temp = scores[level][i];
                        scores[level][i] = scores[level][k];
                        scores[level][k] = temp;
                    }
                }
            }
        } else {
            for (int i = 0; i < scores[level].length; i++) {
                for (int k = i + 1; k < scores[level].length; k++) {
                    if (scores[level][i] != null && scores[level][k] != null && scores[level][i].timestamp > scores[level][k].timestamp) {
                        SaveRecord temp = scores[level][i];
                        scores[level][i] = scores[level][k];
                        scores[level][k] = temp;
                    }
                }
            }
        }
    }

    /**
     * Reads record 1 in the layout saveScores writes: int level, long total score, long level
     * bonus, then a string and a long per row. The read order must match the write order exactly.
     */
    public void loadScores() {
        // Resetting readPos first makes the reads start at the beginning of the newly loaded
        // buffer.
        Connection.readPos = 0;
        Connection.readBuffer = context.loadRecord(1);
        if (Connection.readBuffer != null) {
            GameState.level = Connection.readInt();
            GameState.totalScore = Connection.readLong();
            GameState.levelBonus = Connection.readLong();
            // A stored level outside 1 to 10 is replaced by 1.
            if (GameState.level <= 0 || GameState.level > 10) {
                System.out.println("StateCommonData.Current_Level:: " + GameState.level);
                GameState.level = 1;
            }
            System.out.println("StateCommonData.byCurrentLevelStateCommonData.byCurrentLevel  " + GameState.level);
            for (int i = 0; i < 1; i++) {
                for (int j = 0; j < scores[i].length; j++) {
                    // Every row's name and score are read even when the row is skipped, which
                    // keeps later reads aligned.
                    String name = Connection.readString();
                    long score = Connection.readLong();

                    // Rows saved with an empty name stay null, and rows already filled in memory
                    // are not overwritten.
                    if (!name.equals("") && scores[i][j] == null) {
                        scores[i][j] = new SaveRecord();
                        scores[i][j].name = name;
                        scores[i][j].timestamp = score;
                    }
                }
            }
        } else {
            System.out.println("Unable to load");
            // With no stored record, existing rows are cleared through clear() but stay non-null.
            for (int i = 0; i < 1; i++) {
                for (int j = 0; j < scores[GameState.soundVolume].length; j++) {
                    if (scores[i][j] != null) {
                        scores[i][j].clear();
                    }
                }
            }
        }
    }

    // a new game: the table no longer shows the name just entered
    public void resetGame() {
        // newHighScore is static, so clearing it also changes which soft keys drawResult shows.
        newHighScore = false;
        playerName = "";
        currentScore = 0;
    }

    // the saved progress starts again from level one
    public void resetSession() {
        GameState.totalScore = 0;
        GameState.levelBonus = 0;
        // Saving right away writes the zeroed totals along with the current level and table.
        saveScores();
    }

    public void resetLevelScore() {
        // Only the in-memory bonus is cleared; it reaches storage at the next saveScores.
        GameState.levelBonus = 0;
    }

    /**
     * Writes the header fields and then every row in array order, the layout loadScores expects.
     */
    public void saveScores() {
        System.out.println("Inside save dataaaaaaaaaaaaaaaaa!!!!!!!!!!!!!   " + GameState.level);
        // Every save starts a fresh 512-byte buffer written from position 0.
        Connection.writePos = 0;
        Connection.writeBuffer = new byte[512];
        Connection.writeInt(GameState.level);
        Connection.writeLong(GameState.totalScore);
        Connection.writeLong(GameState.levelBonus);

        System.out.println("iTotalScoreiTotalScoreiTotalScore  " + GameState.totalScore);
        System.out.println("StateCommonData.iLevelScoreStateCommonData.iLevelScore   " + GameState.levelBonus);

        for (int i = 0; i < 1; i++)
        {
            for (int j = 0; j < scores[i].length; j++) {
                if (scores[i][j] != null) {
                    Connection.writeString(scores[i][j].name);
                    Connection.writeLong(scores[i][j].timestamp);
                    System.out.println("loadgame.level..." + i + " " + j + " " + scores[i][j].name + " " + scores[i][j].timestamp);
                } else {
                    Connection.writeString( "");
                    Connection.writeLong(0L);

                }
            }
        }
        // Stored under record 1, the same id loadScores reads.
        context.saveRecord(1, Connection.writeBuffer);
    }
}
