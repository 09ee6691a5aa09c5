/*
 * Animates a small sprite that moves right and up across the screen, cycling through four frames
 * cut from one sheet. update moves it and advances the frame, and paint draws the current frame at
 * its position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Lane {
	public int posX, posY;
	public int width, height;
	
	int scale, stepX, stepY;
	Sprite sheet;
	int[][] frames;

	public Lane(int scale, int x, int y, Image img) {
		// each frame: x, y, width, height on the sheet
		this.frames = new int[][] { { 0, 0, 10, 11 }, { 10, 0, 13, 11 }, { 23, 0, 12, 11 }, { 33, 0, 11, 11 } };
		this.sheet = new Sprite(img, frames);
		this.scale = scale;
		this.width = 12;
		this.height = 11;
		// The horizontal step grows with scale, so a scale of 2 moves 12 pixels per update, while
		// the vertical step stays at 4.
		this.stepX = 6 * this.scale;
		this.stepY = 4;
		this.posX = x;
		// y is measured up from the bottom edge and pushed down by an eighth of itself. On a
		// 320-high screen, y=80 gives 320-80+10=250.
		this.posY = GameState.screenHeight - y + (y >> 3);
	}
	
	public void release() {
		this.frames = null;
		this.sheet = null;
	}
	
	public void update() {
		// Once posX leaves the 0..screenWidth range it no longer changes, so the lane stops moving
		// and animating for good.
		if (!(posX < 0 || posX > GameState.screenWidth)) {
			posX += stepX;
			posY -= stepY;
		
			sheet.nextFrame();
			width = sheet.getFrameWidth();
			height = sheet.getFrameHeight();
		}
	}
	
	public void paint(Graphics g) {
			g.setColor(0x00FF00);
			sheet.drawFrame(g, posX, posY);
	}
}
