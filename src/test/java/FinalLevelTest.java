import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Plays level 3 to its end: it checks the boss bar while the boss is shown, and that the game
 * reaches state 28 and then state 4.
 */
public class FinalLevelTest {

	/** Level 3: the boss shows its health bar; clearing the level ends the game. */
	@Test(timeout = 180000)
	public void theBossBarShowsAndClearingLevel3CompletesTheGame() {
		final GameScreen screen = Phone.toMenu();
		Phone.selectLevel(screen, 3);
		Phone.play(screen);
		boolean bossBar = false;
		while (screen.gameState == 15) {
			Enemy boss = null;
			for (int i = 0; i < screen.entities.size(); i++) {
				Enemy enemy = (Enemy) screen.entities.elementAt(i);
				if (enemy.enemyType == 2) {
					boss = enemy;
				} else {
					// Setting state -1 on every other enemy leaves only the boss to deal with.
					enemy.state = -1;
				}
			}
			if (boss != null) {
				// The pause lets at least one frame paint the bar before its pixels are read.
				Phone.sleep(300);
				assertEquals("the boss's health", boss.health, screen.bossHealth);
				// The bar is red at x 200 and black at x 125 on row 22.
				assertEquals(0xFF0000, Phone.pixel(200, 22));
				assertEquals(0, Phone.pixel(125, 22));
				bossBar = true;
				boss.state = -1;
			}
			// Once the enemies are gone, the hero walks right while the camera is more than 240
			// pixels short of stopX.
			if (screen.entities.size() == 0 && screen.camera.getX() < screen.stopX - 240) {
				Phone.hold(Phone.RIGHT, 300);
			}
			Phone.sleep(50);
		}
		assertTrue(bossBar);
		Phone.waitForState(screen, 28);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(screen, 4);
	}
}
