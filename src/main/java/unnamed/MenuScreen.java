/*
 * Drives the game's menu canvas: switchScreen configures the shared MenuList for a numbered
 * screen, setActive rebuilds that list and restores the current screen, paint draws it, and key
 * handlers scroll, move between screens or act on the selected item. The static currentScreen is
 * shared state that every handler branches on, and paint also copies it into GameState.keyState.
 * On screen 2 each key press is also fed into a five-key history, and a matching sequence sets or
 * clears GameState.testMode.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public class MenuScreen extends BaseCanvas {
    /**
     * Host cast from getHost() in the constructor.
     */
    GameState host;
    public static int currentScreen;
    int previousScreen;

    int[] cheatCode = {
        5, 2, 21, 2, 5
    };
    int[] cheatInput = new int[cheatCode.length];
    int[] secretCode = {
        5, 2, 21, 2, 5
    };
    int[] secretInput = new int[secretCode.length];
    GameScreen screenUi;
    MenuList menuManager;

    /**
     * Sets previous and current screen ids, then loads that screen's items, text or layout into
     * menuManager; bool forces the screen's entry to be reset first.
     */
    void switchScreen(int nextScreen, boolean bool) {
        // An id of -1 means restart at screen 0: both ids become 0 and the entry is always reset.
        if (nextScreen == -1) {
            nextScreen = 0;
            previousScreen = currentScreen = 0;
            bool = true;
        } else {
            previousScreen = currentScreen;
            currentScreen = nextScreen;
        }
        // Screens that take a start index (2, 3, 4 and 6) always start at 0.
        int startIndex = 0;
        menuManager.setSlotCount(MenuList.visibleRows);
        menuManager.setMode(0);
        if (bool) {
            menuManager.entries[currentScreen].reset();
        }
        switch (currentScreen) {
        case 0:
            // The catalog build adds item 19 with sound 10; both lists include
            // GameState.soundItemId, so toggling sound changes which item appears the next time
            // screen 0 is built.
            if (GameMIDlet.catalogEnabled) {
                int[] items = new int[] {
                    13, 18, GameState.soundItemId, 16, 17, 19, 20
                };
                int[] sounds = new int[] {
                    -1, 8, 0, 2, 3, 10, 4
                };
                // Whatever the array literal holds, the second sound entry ends up 6.
                sounds[1] = 6;
                int itemCount = items.length;
                menuManager.layoutBlock(itemCount);
                menuManager.setEntry(currentScreen, items, sounds, -1, -1, itemCount, -1, -1, -1, -1);
                menuManager.setItemRange(currentScreen, items, itemCount);
                screenUi.playSound((byte) 0);
            } else {
                int[] items = new int[] {
                    13, 18, GameState.soundItemId, 16, 17, 20
                };
                int[] sounds = new int[] {
                    -1, 8, 0, 2, 3, 4
                };
                sounds[1] = 6;
                int itemCount = items.length;
                menuManager.layoutBlock(itemCount);
                menuManager.setEntry(currentScreen, items, sounds, -1, -1, itemCount, -1, -1, -1, -1);
                menuManager.setItemRange(currentScreen, items, itemCount);
                screenUi.playSound((byte) 0);
            }
            break;
        case 2:
            screenUi.stopSound();
            // Rows fit the height less two grid columns, at 1.25 row heights each; for example
            // (320 - 2*8) / (16 + 4) = 15 lines.
            int maxLines1 = (GameState.screenHeight - (GameState.gridCols << 1)) / (GameState.rowHeight + (GameState.rowHeight >> 2));
            String txt = GameScreen.textTable.getText(52);
            screenUi.entryList.setText(txt, maxLines1, false);
            menuManager.setEntry(currentScreen, null, null, 16, -1, startIndex, -1, startIndex, -1, 1);
            break;
        case 3:
            screenUi.stopSound();
            // Joins three table texts and the app version into one newline-separated block.
            txt = new StringBuffer(String.valueOf(GameScreen.textTable.getText(29))).append("\n").append(GameScreen.textTable.getText(30)).append(GameMIDlet.version).append("\n").append(GameScreen.textTable.getText(31)).toString();
            // One row and four grid columns are reserved; for example (320 - 16 - 32) / 16 = 17
            // lines.
            int maxLines = (GameState.screenHeight - GameState.rowHeight - (GameState.gridCols << 2)) / GameState.rowHeight;
            screenUi.entryList.setText(txt, maxLines, false);
            menuManager.setEntry(currentScreen, null, null, 17, -1, startIndex, -1, startIndex, -1, 1);
            break;
        case 4:
            screenUi.stopSound();
            // Wraps the text to the screen width less 1/16, for example 240 - 15 = 225 pixels.
            GameScreen.menuController.layout(GameScreen.textRenderer, GameScreen.textTable.getText(24), GameState.screenWidth - (GameState.screenWidth >> 4));
            // Glyphs are set before stringExtent so the measured line height is that of the large
            // tiles.
            GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
            // Multiplication binds before the shift: height is twice (glyph height times lines)
            // plus twice the padding, for example 12*3*2 + 4*2 = 80.
            MenuList.scrollHeight = (GameScreen.textRenderer.stringExtent("A") * GameScreen.menuController.getLineCount() << 1) + (MenuList.topPadding << 1);
            // Subtraction binds before the shift, so the box is centred: (320 - 80) / 2 = 120.
            MenuList.scrollY = GameState.screenHeight - MenuList.scrollHeight >> 1;
            menuManager.setEntry(currentScreen, null, null, -1, -1, startIndex, -1, startIndex, 2, 3);
            break;
        case 6:
            screenUi.stopSound();
            menuManager.setEntry(currentScreen, null, null, 18, -1, startIndex, -1, startIndex, -1, 1);
            break;
        case 8:
            screenUi.stopSound();
            int[] items = new int[] {
                46, 49
            };
            int[] sounds = new int[] {
                6, 7
            };
            int itemCount = items.length;
            menuManager.layoutBlock(itemCount);
            menuManager.setEntry(currentScreen, items, sounds, -1, -1, itemCount, -1, 0, -1, 1);
            menuManager.setItemRange(currentScreen, items, itemCount);
            break;
        case 10:
            String s = GameScreen.textTable.getText(42);
            screenUi.stopSound();
            GameScreen.menuController.layout(GameScreen.textRenderer, s, GameState.screenWidth - (GameState.screenWidth >> 4));
            GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
            MenuList.scrollHeight = (GameScreen.textRenderer.stringExtent("A") * GameScreen.menuController.getLineCount() << 1) + (MenuList.topPadding << 1);
            MenuList.scrollY = GameState.screenHeight - MenuList.scrollHeight >> 1;
            menuManager.setEntry(currentScreen, null, null, 19, -1, 0, -1, 0, 2, 3);
            break;
        }
    }

    /**
     * Frame period 70 ms with repeating frames; colWidth is zeroed because setActive copies it
     * into the current entry's flag.
     */
    public MenuScreen() {
        host = (GameState) getHost();
        flags.frameMillis = 70L;
        flags.repeating = true;
        screenUi = GameScreen.instance;
        GameState.colWidth = 0;
    }

    /**
     * When called with false, drops the menu list so the next setActive(false) builds a new one.
     */
    public void setPaused(boolean b) {
        System.out.println("In suspend");
        if (!b) {
            menuManager = null;
        }
    }

    /**
     * Runs only for false: recreates the list if needed, reloads images and frames, then rebuilds
     * the current screen without resetting its entry.
     */
    public void setActive(boolean b) {
        if (!b) {
            GameState.menuCursor = 1;
            if (screenUi.titleScreen != null) {
                screenUi.titleScreen = null;
                System.out.println("Logo null");
            }
            if (menuManager == null) {
                menuManager = new MenuList(host);
            }
            menuManager.initImages();
            GameScreen.largeTiles = ResourceLoader.loadFrames(3072);
            // Allocation precedes switchScreen, which indexes entries[currentScreen].
            menuManager.allocate(10, 12);
            switchScreen(currentScreen, false);
            // Written after switchScreen so the stored GameState.colWidth value is the one left in
            // the flag.
            menuManager.entries[currentScreen].flag = GameState.colWidth;
        }
    }

    public void paint(Graphics g) {
        // Clears the whole screen to a fixed background colour before either painter draws.
        g.setColor(3815996);
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        switch (currentScreen) {
        case 0:
        case 5:
            menuManager.paintScreen(g, currentScreen);
            break;
        case 6:
        case 7:
            // Screens 6 and 7 are drawn by the game menu's result painter rather than the list.
            GameState.menu.drawResult(g, currentScreen);
            break;
        default:
            menuManager.paintScreen(g, currentScreen);
            break;
        }
        GameState.keyState = currentScreen;
    }

    /**
     * Keeps the last five keys as a sliding window; a match switches test mode on.
     */
    public void onCheatKey(int keyCode) {
        // A null history after a match is recreated zero-filled, so five fresh keys are needed to
        // match again.
        if (cheatInput == null) {
            cheatInput = new int[cheatCode.length];
        }
        // Shift the key history left and append the newest key
        for (int i = 0; i < cheatCode.length - 1; i++) {
            // For example history 2,21,2,5,9 plus key 5 becomes 21,2,5,9,5.
            cheatInput[i] = cheatInput[i + 1];
        }
        cheatInput[cheatCode.length - 1] = keyCode;
        boolean isMatch = true;
        for (int i = 0; i < cheatCode.length; i++) {
            if (cheatCode[i] != cheatInput[i]) {
                isMatch = false;
                break;
            }
        }
        if (isMatch) {
            GameState.testMode = true;
            // keyPressed ignores keys while fadeFrames is below 20, so zeroing it blocks input
            // after the switch.
            menuManager.fadeFrames = 0;
            cheatInput = null;
        }
    }

    /**
     * Same sliding-window match as onCheatKey, but it switches test mode off and clears both
     * histories.
     */
    public void onSecretKey(int keyCode) {
        if (secretInput == null) {
            secretInput = new int[secretCode.length];
        }
        // Shift the key history left and append the newest key
        for (int i = 0; i < secretCode.length - 1; i++) {
            secretInput[i] = secretInput[i + 1];
        }
        secretInput[secretCode.length - 1] = keyCode;
        boolean isMatch = true;
        for (int i = 0; i < secretCode.length; i++) {
            if (secretCode[i] != secretInput[i]) {
                isMatch = false;
                break;
            }
        }
        if (isMatch) {
            GameState.testMode = false;
            menuManager.fadeFrames = 0;
            secretInput = null;
            cheatInput = null;
        }
    }

    protected void keyPressed(int KeyCode) {
        // Input is ignored until fadeFrames reaches 20.
        if (menuManager.fadeFrames < 20)
            return;
        if (currentScreen == 2) {
            if (GameMIDlet.appStarted) {
                // Only the tracker for the opposite of the current test mode receives keys, so
                // each match flips the mode.
                if (GameState.testMode) {
                    onSecretKey(KeyCode);
                } else {
                    onCheatKey(KeyCode);
                }
            }
        }
        // The key is still routed below after feeding the tracker, so a sequence key can also move
        // or activate.
        switch (KeyCode) {
        case 22:
        case 5:
            switch (currentScreen) {
            default:
                return;
            }
        case 1:
        case 18:
            // Screens 2 and 3 hold scrolling text, so up scrolls that text instead of moving the
            // list selection.
            if (currentScreen == 2 || currentScreen == 3) {
                screenUi.entryList.scroll(true);
                break;
            }
            menuManager.scrollUp(currentScreen);
            break;
        case 2:
        case 20:
            switch (currentScreen) {
            default:
                return;
            }
        case 6:
        case 24:
            // Same split as the up keys, scrolling the text down on screens 2 and 3.
            if (currentScreen == 2 || currentScreen == 3) {
                screenUi.entryList.scroll(false);
                break;
            }
            menuManager.scrollDown(currentScreen);
            break;
        case 29:
            advanceScreen();
            break;
        case 21:
            // On screens 9, 4, 10 and 2 only key 27 activates.
            if (currentScreen != 9 && currentScreen != 4 && currentScreen != 10 && currentScreen != 2)
                activateItem();
            break;
        case 27:
            activateItem();
            break;
        }
    }

    /**
     * Moves forward from the current screen using the entry's configured target.
     */
    void advanceScreen() {
        // On screen 0 a valueE other than -1 sends the menu to screen 4.
        if (menuManager.entries[currentScreen].valueE != -1 && currentScreen == 0) {
            switchScreen(4, false);
        } else if (menuManager.hasAction(currentScreen)) {
            int extra = menuManager.getExtraId(currentScreen);
            switchScreen(extra, false);
        }
    }

    /**
     * Records GameScreen.touchedIndex as the entry's selection, then acts on it by screen.
     */
    void activateItem() {
        boolean handled = false;
        menuManager.entries[currentScreen].flag = (byte) GameScreen.touchedIndex;
        switch (currentScreen) {
        case 0:
            // Item indexes -1 and -2 do nothing here.
            if (menuManager.items[menuManager.entries[currentScreen].flag].index != -1) {
                if (menuManager.items[menuManager.entries[currentScreen].flag].index != -2) {
                    switch (menuManager.items[menuManager.entries[currentScreen].flag].index) {
                    case 13:
                        GameState.menuCursor = 2;
                        GameState.menu.resetGame();
                        GameState.score = 0;
                        // With a session open past level 1 the game resumes in state 15; otherwise
                        // level, timer, session and paper score are reset.
                        if (Connection.session != null && GameState.level > 1) {
                            GameState.stateId = 15;
                            GameState.running = false;
                        } else {
                            GameState.level = 1;
                            GameState.startTime = 0L;
                            if (Connection.session != null) {
                                GameState.menu.resetSession();
                            }
                            PaperDeliveryScreen.resetScore();
                        }
                        // Header images are released and sound stopped before handing over to
                        // state 2.
                        menuManager.releaseHeaderImages();
                        screenUi.stopSound();
                        switchState(2, true);
                        break;
                    case 23:
                        GameState.menu.resetGame();
                        GameState.running = true;
                        GameState.stateId = 10;
                        menuManager.releaseHeaderImages();
                        screenUi.stopSound();
                        switchState(2, true);
                        break;
                    case 11:
                        // Items 11 and 10 swap soundItemId with each other; 11 also enables input
                        // and plays sound 3, while 10 disables input and stops sound.
                        GameState.soundItemId = 10;
                        GameScreen.inputEnabled = true;
                        screenUi.stopSound();
                        screenUi.playSound((byte) 3);
                        break;
                    case 10:
                        GameState.soundItemId = 11;
                        GameScreen.inputEnabled = false;
                        screenUi.stopSound();
                        break;
                    }
                }
            }
            break;
        case 4:
            GameScreen.destroy();
            break;
        case 10:
            // The platform request runs on its own thread so the key handler returns at once; the
            // screen then switches to its configured target with a reset.
            new Thread(new PlatformRequestTask(this)).start();
            int extra = menuManager.getExtraId(currentScreen);
            switchScreen(extra, true);
            break;
        }
        if (!handled && menuManager.hasAltAction(currentScreen)) {
            int target = menuManager.getActionId(currentScreen);
            // The entry is reset only when the target differs from the current screen.
            switchScreen(target, target != currentScreen);
        }
    }

    /**
     * Any key release clears both of the list's byte states.
     */
    public void keyReleased(int KeyCode) {
        menuManager.byteStateA = 0;
        menuManager.byteStateB = 0;
    }
}
