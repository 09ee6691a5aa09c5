/*
 * Extends RectGroup with public position, speed, lane, health and score fields, and has no
 * behaviour.
 */
package unnamed;

public class Unit extends RectGroup {
	public int posX, posY, frameWidth, frameHeight, speed, mapY, recoverTicks, relativeSpeed;
	public int laneChangeDistance, maxHealth;
	public boolean onScreen, active, changingLane;
	public int score, laneChanges, targetLane, level;
}
