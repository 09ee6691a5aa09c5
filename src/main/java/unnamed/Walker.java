/*
 * A point that moves down by the given force on each advance until it passes the screen's bottom.
 */
package unnamed;

public class Walker extends RectGroup {
	public int posX, posY, frameWidth, frameHeight;
	public boolean shown, hit;
	
	public Walker(int x, int y) {
		this.posX = x;
		this.posY = y;
		this.frameWidth = 0;
		this.frameHeight = 0;
		this.shown = true;
		this.hit = false;
	}
	
	public void advance(int force) {
		// Once posY is beyond screenHeight it stops changing, and each further call clears shown.
		if (posY <= GameState.screenHeight) {
			posY += force;
		} else {
			shown = false;
		}
	}
}
