package unnamed;

public class Walker extends RectGroup {
	public int posX, posY, velX, velY;
	public boolean onScreen, paused;
	
	public Walker(int x, int y) {
		this.posX = x;
		this.posY = y;
		this.velX = 0;
		this.velY = 0;
		this.onScreen = true;
		this.paused = false;
	}
	
	public void advance(int force) {
		if (posY <= GameState.screenHeight) {
			posY += force;
		} else {
			onScreen = false;
		}
	}
}
