/*
 * Animated enemy built from four frames of one sprite, starting at half the screen width and a
 * quarter screen below the bottom edge (400 on a 320-high screen); adjustY moves it up and
 * advances the animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Enemy {
    Sprite mc;
    int[][] framesTable;

    public int posX;
    public int posY;

    public int frameWidth;
    public int frameHeight;

    public int minStep;
    public int maxStep;

    public Enemy() {
        framesTable = new int[][]{
                new int[]{0, 0, 9, 16,},
                new int[]{9, 0, 9, 16,},
                new int[]{18, 0, 10, 16,},
                new int[]{28, 0, 10, 16,},
        };

        mc = new Sprite(25600, framesTable);

        posX = GameState.screenWidth >> 1;
        posY = GameState.screenHeight + (GameState.screenHeight >> 2);

        frameWidth = mc.getFrameWidth(0);
        frameHeight = mc.getFrameHeight(0);
        minStep = 1;
        maxStep = 2;
    }

    public void adjustY(int a) {
        // Moves up by maxStep minus a: with maxStep 2, an a of 1 lifts it one pixel and an a of 2
        // leaves it in place.
        int offset = maxStep - a;
        posY -= offset;

        mc.nextFrame();
    }

    public void paint(Graphics g) {
        mc.drawFrame(g, posX, posY);
    }
}
