/*
 * Lays out a block of text, with "<br>" turned into line breaks, and shows a fixed number of lines
 * at a time inside a clipped window, moving the text in fontHeight steps. SetText must run before
 * paint, since it creates the layout and decides whether the text overflows. Scroll then moves the
 * offset and keeps two flags, scrollingUp for room above and scrollable for room below, which
 * paint uses to pick the arrows. Paint also writes the up and down button positions into
 * GameScreen's arrays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollText {
    public Rect clipBounds;
    int fontHeight;
    public boolean scrollable;
    public boolean scrollingUp;
    int scrollOffset;
    /**
     * Counts visible lines rather than pixels; setText replaces the initial 8.
     */
    private int lineHeight;
    public int margin;
    private GameScreen display;
    private TextLayout layout;
    public Rect textBounds;
    private boolean overflowing;
    public boolean useFullHeight;
    // how many score rows fit the screen
    public static int maxEntry;

    public ScrollText(GameScreen display0) {
        scrollOffset = 0;
        lineHeight = 8;
        fontHeight = 0;
        overflowing = false;
        display = display0;
        textBounds = new Rect();
        clipBounds = new Rect();
        // A 240 pixel wide screen gets a margin of 20 and a text width of 200.
        if (GameState.screenWidth >= 240)
            margin = 20;
        else
            margin = 10;
        textBounds.width = GameState.screenWidth - margin * 2;
        resetScroll();
        useFullHeight = false;
    }

    public void resetScroll() {
        scrollOffset = 0;
        overflowing = false;
        useFullHeight = false;
    }

    public void paint(Graphics g, int y, boolean calledFromNotification) {
        int fullArrowHeight = fontHeight * lineHeight;
        int halfArrowHeight = GameState.rowHeight * lineHeight;
        // Left edge of the centred window: a 240 pixel screen with 200 pixels of text gives 20.
        int i = (GameState.screenWidth - textBounds.width) >> 1;
        int yPos = y;
        GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
        g.setClip(i, yPos, textBounds.width, GameScreen.textRenderer.getHeight() * lineHeight);
        // ScrollOffset is 0 or negative, so the text moves up and the clip hides the lines above
        // the window.
        layout.draw(g, (GameState.screenWidth >> 1) - (textBounds.width >> 1), yPos + scrollOffset, 4);
        int j = 0;
        if (calledFromNotification) {
            if (scrollingUp)
                drawScrollArrow(g, GameState.screenWidth - (GameState.spriteSheet.getFrameWidth(0) >> 1) >> 1, (yPos - (GameState.spriteSheet.getFrameHeight(0) << 1)) + j, true);
            if (scrollable)
                drawScrollArrow(g, GameState.screenWidth - (GameState.spriteSheet.getFrameWidth(0) >> 1) >> 1, yPos + halfArrowHeight, false);
        }

        GameScreen.buttonX[GameScreen.upKey] = ((GameState.screenWidth - (GameState.spriteSheet.getFrameWidth(0) >> 2)) >> 1) - (GameScreen.buttonWidth >> 1);
        GameScreen.buttonY[GameScreen.upKey] = (yPos - (GameState.spriteSheet.getFrameHeight(0) << 1)) - (GameScreen.buttonHeight >> 1);
        GameScreen.buttonX[GameScreen.downKey] = ((GameState.screenWidth - (GameState.spriteSheet.getFrameWidth(0) >> 2)) >> 1) - (GameScreen.buttonWidth >> 1);
        GameScreen.buttonY[GameScreen.downKey] = ((yPos + fullArrowHeight) - (GameState.spriteSheet.getFrameHeight(0) >> 1)) - (GameScreen.buttonHeight >> 1);
    }

    public void setText(String text, int lines, boolean narrow) {
        // Narrow text loses five margins: a width of 240 with margin 20 leaves 140.
        if (narrow)
            textBounds.width = GameState.screenWidth - margin * 5;
        else
            textBounds.width = GameState.screenWidth - margin * 2;
        lineHeight = lines;
        if (layout == null)
            layout = new TextLayout(display);
        else {
            // A reused layout drops its old lines and scroll position before the new text is laid
            // out.
            resetScroll();
            layout.reset();
        }
        GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
        fontHeight = GameScreen.textRenderer.getHeight();
        StringBuffer buffer = new StringBuffer( text );
        TextSearch.replace( buffer, "<br>", "\n" );
        layout.layout(GameScreen.textRenderer, buffer.toString(), textBounds.width);
        // Both sides use the same height, so this compares line counts: 12 lines in an 8-line
        // window overflow, and scrolling starts with only downward movement allowed.
        if ((GameScreen.textRenderer.getHeight() * layout.getLineCount()) > (GameScreen.textRenderer.getHeight() * lineHeight)) {
            overflowing = true;
            scrollingUp = false;
            scrollable = true;
        } else {
            overflowing = false;
            scrollingUp = false;
            scrollable = false;
        }
    }

    public void scroll(boolean up) {
        if (!overflowing)
            return;
        else if (up) {
            if (scrollingUp) {
                // Upward steps act only while scrollingUp is set, and they stop at offset 0, the
                // top.
                scrollOffset += fontHeight;
                if (scrollOffset >= 0) {
                    scrollOffset = 0;
                    scrollable = true;
                    scrollingUp = false;
                } else {
                    scrollingUp = true;
                    scrollable = true;
                }
            }
        } else {
            int i = 0;
            i = useFullHeight ? GameScreen.textRenderer.getHeight() : fontHeight;
            if (scrollable) {
                scrollOffset -= fontHeight;
                // With 10 pixel lines, 12 lines of text and 8 visible, the limit is -40; four
                // steps reach it, and that disables scrolling down.
                if (scrollOffset <= -(i * (layout.getLineCount() - lineHeight))) {
                    scrollable = false;
                    scrollingUp = true;
                } else {
                    scrollingUp = true;
                    scrollable = true;
                }
            }
        }
    }

    public void drawScrollArrow(Graphics g, int x, int y, boolean up) {
        if (up)
            GameState.spriteSheet.drawFrame(g, 0, x, y);
        else
            GameState.spriteSheet.drawFrame(g, 1, x, y);
    }
}
