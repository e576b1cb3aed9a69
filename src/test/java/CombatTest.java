import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CombatTest {

	/** The nearest enemy in the hero's lane, or null. */
	static Enemy nearest(GameScreen screen) {
		Enemy nearest = null;
		// The camera's x plus playerX gives the hero in world coordinates, the same space as enemy
		// posX.
		int heroX = screen.camera.getX() + GameScreen.playerX;
		for (int i = 0; i < screen.entities.size(); i++) {
			Enemy enemy = (Enemy) screen.entities.elementAt(i);
			// An enemy within 5 pixels of the hero's y counts as in the same lane.
			if (Math.abs(enemy.posY - GameScreen.playerY) <= 5
					&& (nearest == null || Math.abs(enemy.posX - heroX) < Math.abs(nearest.posX - heroX))) {
				nearest = enemy;
			}
		}
		return nearest;
	}

	@Test
	public void hitsKnockEnemiesBackAndKillsFillTheMeterWhileTheyHitBack() {
		GameScreen screen = Phone.playLevel0();
		GameScreen.specialMeter = 60;
		boolean knockedBack = false, filled = false, hurt = false;
		long end = System.currentTimeMillis() + 40000;
		// The loop ends when all three are seen, after 40 seconds, or when gameState leaves 15.
		while (!(knockedBack && filled && hurt) && System.currentTimeMillis() < end && screen.gameState == 15) {
			hurt |= GameScreen.playerHealth < 95;
			// the meter drains once full, so it is seen full at some time, not at the end
			filled |= GameScreen.specialActive;
			Enemy enemy = nearest(screen);
			// once a kill has filled the meter, the hero waits for the enemies left to hit back
			if (enemy == null || knockedBack && filled) {
				Phone.sleep(50);
				continue;
			}
			int heroX = screen.camera.getX() + GameScreen.playerX;
			boolean right = enemy.posX > heroX;
			// The hero turns first, so the punch goes toward the enemy.
			if (right != GameScreen.facingRight) {
				Phone.hold(right ? Phone.RIGHT : Phone.LEFT, 30);
			}
			int x = enemy.posX, health = enemy.health;
			Phone.press(Phone.FIRE);
			Phone.sleep(100);
			// Any sign counts as a landed hit: either state, a 10-pixel shift away from the hero,
			// or lost health.
			if (enemy.state == 7 || enemy.state == 8 || enemy.posX == x + (right ? 10 : -10) || enemy.health < health) {
				knockedBack = true;
			}
		}
		assertTrue("a punch knocks an enemy back", knockedBack);
		assertTrue("a kill fills the special meter up", filled);
		assertTrue("the enemies' hits lower the hero's health", hurt);
	}
}
