package unnamed;

public class Unit extends RectGroup {
	public int posX, posY, frameWidth, frameHeight, speed, mapY, recoverTicks, relativeSpeed;
	public int health, maxHealth;
	public boolean dead, active, flashing;
	public int score, lives, ammo, level;
}
