/*
 * Draws frames cut from one sheet image, where each frame is {srcX, srcY, width, height} with an
 * optional offset pair, grouped as frames[animation][frame]. Drawing clips to the frame's
 * rectangle and places the whole image so that the frame lands at the target, then resets the clip
 * to the full screen. The frameIndex field is the shared current frame, which the next-frame
 * methods advance with wrap-around. The size getters and two of the draw methods use animation 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    
    boolean looping;
    int frameIndex;
    Image image;
    int[] frameCounts;
    int[][][] frames;

    public Sprite( int resourceId, int[][] frameData)
    {
        this.image = ResourceLoader.getImage(resourceId);
        
       System.out.println("sprite loaded ...11111111: "+resourceId);
        
        frames = new int[1][][];
        frames[0] = frameData;
        looping = false;
        frameCounts = new int[1];
        frameCounts[0] = frames[0].length;
        System.out.println("iNoOfFrames:: "+frameCounts[0]);
        frameIndex = 0;
    }
    
    public Sprite( final Image sheetImg, int[][] frameData){
      this.image = sheetImg;
      frames = new int[1][][];
      frames[0] = frameData;
      looping = false;
      frameCounts = new int[1];
      frameCounts[0] = frames[0].length;
      System.out.println("iNoOfFrames:: "+frameCounts[0]);
      frameIndex = 0;
    }

    public Sprite(int resourceId,  int[][][] frameData)
    {
        this.image = ResourceLoader.getImage( resourceId );

        System.out.println("sprite loaded ...22222222: "+resourceId);

        frames = frameData;
        frameCounts = new int[frames.length];

        for ( int i = 0; i < frames.length; i++ )
            frameCounts[i] = frames[i].length;

        looping = false;

        System.out.println("iNoOfFrames:: "+frameCounts[0]);

        frameIndex = 0;
    }

    public int getFrameWidth()
    {
        return frames[0][frameIndex][2];
    }

    public int getFrameHeight()
    {
        return frames[0][frameIndex][3];
    }

    public int getFrameWidth(int frame)
    {
        return frames[0][frame][2];
    }

    public int getFrameHeight(int frame)
    {
        return frames[0][frame][3];
    }

    public void nextFrame() {
        // With 3 frames, index 2 wraps to 0.
        frameIndex = ++frameIndex % frameCounts[0];
    }

    public void nextFrame(int animation)
    {
        // An out-of-range animation leaves the frame unchanged.
        if ((animation < 0) || (animation >= frameCounts.length))
            return;
        frameIndex = ++frameIndex % frameCounts[animation];
    }

    /**
     * Without looping, each call also advances frameIndex, so with 4 frames a call at index 3
     * moves to 4 and returns true.
     */
    public boolean isAnimationEnd(int animation) {
        if (!looping)
            frameIndex += 1;

        if (frameIndex >= frameCounts[animation]) {
            return true;
        }

        return false;
    }

    public void drawFrame(Graphics g ,  int x,  int y)
    {
        int i = 0;
        int j = 0;
        // Frames with more than four values carry an offset in slots 4 and 5 that shifts the
        // drawing up and left.
        if (frames[0][frameIndex].length > 4) {
            i = frames[0][frameIndex][4];
            j = frames[0][frameIndex][5];
        }
        g.setClip((x - i), (y - j), frames[0][frameIndex][2], frames[0][frameIndex][3]);
        // For frame {9, 0, 9, 5} drawn at 50,20, the clip is 9 by 5 at 50,20 and the image goes to
        // 41,20, so sheet column 9 lands on x 50; 0x14 is TOP|LEFT.
        g.drawImage(image, (x - frames[0][frameIndex][0] - i), (y - frames[0][frameIndex][1] - j), 0x14);
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    /**
     * Here frameIndex selects the animation and shadows the field; the field's current frame of
     * that animation is the one drawn.
     */
    public void drawFrameAt(Graphics g, int frameIndex, int x, int y) {
        int i = 0;
        int j = 0;
        i = (frames[frameIndex][this.frameIndex].length > 4) ? frames[frameIndex][this.frameIndex][4] : 0;
        j = (frames[frameIndex][this.frameIndex].length > 4) ? frames[frameIndex][this.frameIndex][5] : 0;

        if ((frameIndex >= 0) && (frameIndex < frameCounts.length)) {
            g.setClip(x - i, y - j, frames[frameIndex][this.frameIndex][2], frames[frameIndex][this.frameIndex][3]);
            g.drawImage(image, x - frames[frameIndex][this.frameIndex][0] - i, y - frames[frameIndex][this.frameIndex][1] - j, 20);
        }

        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    public void drawRegion(Graphics g,  int frameIndex,  int x,  int y)
    {
        if ((frameIndex >= 0) && (frameIndex < frameCounts.length)) {
            // Transform 2 is Sprite.TRANS_MIRROR, so the frame is drawn flipped horizontally, with
            // no offset and without setting a clip first.
            g.drawRegion(image, frames[frameIndex][this.frameIndex][0], frames[frameIndex][this.frameIndex][1], frames[frameIndex][this.frameIndex][2], frames[frameIndex][this.frameIndex][3], 2, x, y, 0x14);
        }

        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    public void drawFrame(Graphics g,  int frameIndex,  int x,  int y)
    {
        // Draws the given frame of animation 0 without changing the field or using offsets; an
        // out-of-range index draws nothing.
        if ((frameIndex >= 0) && (frameIndex < frameCounts[0])) {
            g.setClip(x, y, frames[0][frameIndex][2], frames[0][frameIndex][3]);
            g.drawImage(image, x - frames[0][frameIndex][0], y - frames[0][frameIndex][1], 20);
        }

        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    public void restart()
    {
        frameIndex = 0;
        looping = false;
    }
}
