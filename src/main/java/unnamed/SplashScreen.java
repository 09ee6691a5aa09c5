/*
 * Drives the startup sequence as a state machine on the static phase. An optional first image
 * (phase 2) leads to a second timed image (phase 1), then a two-choice prompt (phase 4), then a
 * title screen (phase 3) that waits for a key. The timed phases add frame time in paint until
 * duration is reached. They then change phase and call setPaused(false) and setActive(false) to
 * drop the old images and load the new ones. keyPressed handles the prompt and the title, and
 * leaving the title hands control on through switchState.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class SplashScreen extends BaseCanvas {
    int frameRate = 30;

    GameState gameScreen;
    GameScreen context;

    int elapsed;
    /**
     * Milliseconds each timed phase (1 and 2) stays on screen; at 70 ms per frame that is about 52
     * frames.
     */
    int duration = 3600;

    public static byte phase;
    Image bgImage;
    Image footerImage;
    Image brandImage;

    /**
     * Counts frames for the blinking text in phase 3. With blinkPeriod 20 it cycles through 21
     * values, and the text shows on 11 of them (10 to 20).
     */
    public static int textTimer = 0;
    public static int blinkPeriod = 20;
    public SplashScreen() {

        context = GameScreen.instance;
        flags.repeating = true;
        flags.frameMillis = 70;

        elapsed = 0;
        gameScreen = (GameState) getHost();

        // A null clientLogo, or any value other than "true", starts at phase 1 and skips phase 2.
        if (GameMIDlet.clientLogo != null &&
                GameMIDlet.clientLogo.equals("true")) {
            phase = 2;
        } else {
            phase = 1;
        }
    }

    /**
     * Only phases 3 and 4 react to keys; other key codes and phases are ignored.
     */
    protected void keyPressed(int keyCode) {
        switch (phase) {
            case 3:
                switch (keyCode) {
                    // Leaves the title through switchState and parks phase at 10, which paint has
                    // no case for, so nothing more is drawn here.
                    case 21:
                        switchState(1, true);
                        phase = 10;
                        GameState.menuCursor = 1;
                        context.stopSound();
                        break;
                }
                break;

            case 4:
                switch (keyCode) {
                    // Both choices lead to phase 3; only this one enables input, sets soundItemId
                    // to 10 and starts sound 0.
                    case 27:
                        GameState.soundItemId = 10;
                        GameScreen.inputEnabled = true;
                        elapsed = 0;
                        phase = 3;
                        // setPaused(false) must run before setActive(false): setActive loads only
                        // into null fields, so the old background would otherwise stay.
                        setPaused(false);
                        setActive(false);
                        context.playSound((byte) 0);
                        break;

                    case 29:
                        GameScreen.inputEnabled = false;
                        GameState.soundItemId = 11;
                        elapsed = 0;
                        phase = 3;
                        setPaused(false);
                        setActive(false);
                        break;
                }
                break;
        }
    }

    /**
     * With preserveState false, drops the background, the footer and GameScreen.logoImage so the
     * next setActive loads fresh ones; brandImage is kept.
     */
    public void setPaused(boolean preserveState) {
        if (!preserveState) {
            if (bgImage != null) {
                bgImage = null;
            }

            if (footerImage != null) {
                footerImage = null;
            }

            if (GameScreen.logoImage != null) {
                GameScreen.logoImage = null;
            }
        }
    }

    /**
     * Resets the shared timer so the next phase counts from now, then loads the images the current
     * phase draws and flushes the loader cache.
     */
    public void setActive(boolean preserveState) {
        GameState.timer.reset();

        if (!preserveState) {
            if (phase == 1) {
                if (bgImage == null) {
                    bgImage = ResourceLoader.getImage(5120);
                }
                ResourceLoader.flushCache();
            } else if (phase == 2) {
                if (bgImage == null) {
                    bgImage = ResourceLoader.getImage(4096);
                }
                ResourceLoader.flushCache();
            } else if (phase == 4) {
                ResourceLoader.flushCache();
            } else if (phase == 3) {
                // brandImage is loaded only when the background also had to be loaded.
                if (bgImage == null) {
                    bgImage = ResourceLoader.getImage(6145);
                    if (brandImage == null) {
                        brandImage = ResourceLoader.getImage(1024);
                    }
                }

                if (footerImage == null) {
                    footerImage = ResourceLoader.getImage(6144);
                }

                ResourceLoader.flushCache();
            }
        }
    }

    public void destroy() {
    }

    public void paint(Graphics g) {
        // A pending resume is turned into the paused state once and then cleared.
        if (GameScreen.resumePending) {
            GameScreen.resumePending = false;
            GameScreen.paused = true;
        }

        switch (phase) {
            case 1:
                GameState.timer.update();
                // A frame gap over one second adds nothing, so one long stall cannot end the phase
                // on its own.
                if (GameState.timer.getElapsed() > 1000) {
                    elapsed += 0;
                } else {
                    elapsed += GameState.timer.getElapsed();
                }


                // Phase 1 leads to phase 4. The return skips drawing this frame right after the
                // images have been swapped.
                if (elapsed >= duration) {
                    elapsed = 0;
                    phase = 4;
                    setPaused(false);
                    setActive(false);
                    return;
                }

                {
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);

                    g.drawImage(bgImage, (GameState.screenWidth >> 1),(GameState.screenHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
                }
                break;

            case 2:
                GameState.timer.update();
                if (GameState.timer.getElapsed() > 1000) {
                    elapsed += 0;
                } else {
                    elapsed += GameState.timer.getElapsed();
                }

                // Phase 2 leads to phase 1, so the sequence runs 2, 1, 4 when clientLogo is
                // "true".
                if (elapsed >= duration) {
                    elapsed = 0;
                    phase = 1;
                    setPaused(false);
                    setActive(false);
                    return;
                }

                {
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);

                    g.drawImage(bgImage, (GameState.screenWidth >> 1), (GameState.screenHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
            case 3:
                g.setColor(0x000000);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                g.drawImage(bgImage, (GameState.screenWidth >> 1), (GameState.screenHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(brandImage, GameState.screenWidth * 4 / 5, GameState.screenHeight / 3 + 14, Graphics.HCENTER | Graphics.VCENTER);

                if (textTimer < blinkPeriod) {
                    textTimer++;
                } else {
                    textTimer = 0;
                }
                g.setColor(0x000000);
                // A black strip lies behind the footer image, which is anchored to the bottom
                // edge.
                g.fillRect(0, GameState.screenHeight - footerImage.getHeight(), GameState.screenWidth, footerImage.getHeight());

                g.drawImage(footerImage,  (GameState.screenWidth >> 1), GameState.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
                
                if (textTimer >= blinkPeriod >> 1) {
                    // Precedence makes x equal to (screenWidth - text width) >> 1, centring the
                    // left-anchored text 54 just above the footer.
                    GameScreen.textRenderer.drawTextAligned(g, GameScreen.textTable.get(54), GameState.screenWidth - (GameScreen.textRenderer.stringWidth(GameScreen.textTable.get(54))) >> 1, GameState.screenHeight - footerImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                }
                break;
            case 4:
                g.setColor(0x3a3a3c);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);

                // Text 9 is drawn at (screenHeight - rowHeight) >> 1, with soft keys 2 and 3 for
                // the two choices keyPressed handles.
                GameScreen.textRenderer.drawTextAligned(g,
                        GameScreen.textTable.get(9)
                        , GameState.screenWidth >> 1,
                        GameState.screenHeight - GameState.rowHeight >> 1, Graphics.HCENTER | Graphics.TOP);
                {
                    gameScreen.drawSoftKeys(2, 3, g, false);
                }
        }
    }
}
