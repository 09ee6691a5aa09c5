package unnamed;

public class Unit extends RectGroup {
	public int x, y, width, dx, dy;
	public int health, maxHealth;
	public boolean dead, active, flashing;
	public int score, lives, ammo, level;
}
