/*
 * Player character: init builds a sprite with two animations (four standing frames, five walking
 * frames), and update and paint choose the animation from state. init must run before update or
 * paint, and release drops the sprite, so neither may be called after it until init runs again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Hero extends RectGroup {
    public int posX;
    public int posY;

    public int frameWidth;
    public int frameHeight;

    public int mapY;
    public boolean facingLeft;
    // false while recovering from a crash
    public boolean active;

    public int speed;
    public int recoverTicks;
    Sprite mc;
    int[][][] framesTable;

    private final byte stateStand = 0;
    private final byte stateWalk = 1;
    public byte state;

    public void init() {
        framesTable = new int[][][]{
                {
                        new int[]{0, 0, 26, 44},
                        new int[]{26, 0, 26, 44},
                        new int[]{52, 0, 25, 44},
                        new int[]{77, 0, 26, 44},
                },
                {
                        new int[]{0, 44, 28, 44},
                        new int[]{28, 44, 29, 44},
                        new int[]{57, 44, 38, 44, 9, 0},
                        new int[]{57, 44, 38, 44, 9, 0},
                        new int[]{28, 44, 29, 44},
                },
        };

        mc = new Sprite(16386, framesTable);
        state = stateStand;
        frameHeight = mc.getFrameHeight(0);
        frameWidth = mc.getFrameWidth(0);

        System.out.println("hero loaded ..");
    }

    public void release() {
        framesTable = null;
        mc = null;
    }

    public void update() {
        // Standing keeps advancing animation 0; any other state, including -1, returns to standing
        // and restarts the sprite once animation 1 has finished.
        if (state == stateStand) {
            mc.nextFrame(0);
        } else if (state == -1) {
            if (mc.isAnimationEnd(1)) {
                state = stateStand;
                mc.restart();
            }
        } else {
            if (mc.isAnimationEnd(1)) {
                state = stateStand;
                mc.restart();
            }
        }
    }

    public void paint(Graphics g) {
        if (state == stateStand) {
            // Every drawing call shifts x by the shared drawOffsetX; states other than standing
            // and -1 draw through drawRegion instead of drawFrameAt.
            mc.drawFrameAt(g, 0, posX + GameConstants.drawOffsetX, posY);
        } else if (state == -1) {
            mc.drawFrameAt(g, 1, posX + GameConstants.drawOffsetX, posY);
        } else {
            mc.drawRegion(g, 1, posX + GameConstants.drawOffsetX, posY);
        }
    }
}
