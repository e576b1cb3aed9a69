/*
 * Drops a type 3 particle at the hero's feet and checks the pick-up: three bonus uses, the
 * particle gone and animation 13. A punch then spends one use and plays animation 6. Late in the
 * shot, two enemies are placed in its line and only the nearer one must lose health.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PickupTest {

	@Test
	public void theHeroPicksUpWhatLiesAtItsFeet() {
		GameScreen screen = Phone.playLevel0();
		Phone.clearStop(screen);
		// Placed 8 pixels above the hero's y, in world coordinates.
		GameScreen.particles.addElement(new Particle(3, screen.camera.getX() + GameScreen.playerX, GameScreen.playerY - 8));
		Phone.waitFor("the pick-up", new Phone.Condition() {
			public boolean holds() {
				return GameScreen.bonusActive;
			}
		});
		assertEquals(3, GameScreen.bonusUses);
		assertEquals(0, GameScreen.particles.size());
		assertTrue(GameScreen.hero.getAnimation() == 13);
		// a punch now uses the goods
		Phone.press(Phone.FIRE);
		MovementTest.waitForAnimation(6);
		assertEquals(2, GameScreen.bonusUses);
		// late in the shot two enemies stand in its line, the farther one first in the list:
		// the shot ends at the nearer one
		Phone.waitFor("the shot to near its end", new Phone.Condition() {
			public boolean holds() {
				// Waits for frame 44 so that the enemies appear after the shot has started its
				// run.
				return GameScreen.hero.getFrame() >= 44;
			}
		});
		int ahead = GameScreen.facingRight ? 1 : -1, heroX = screen.camera.getX() + GameScreen.playerX;
		Hud2 bank = ResourceLoader.loadBank(1027);
		bank.setFrames(ResourceLoader.loadFrames(1048));
		// Each new enemy takes its own new slot in activeFlags, at flags and flags + 1.
		int flags = screen.activeFlags.size();
		screen.activeFlags.addElement(Boolean.FALSE);
		screen.activeFlags.addElement(Boolean.FALSE);
		// Both stand on the hero's row ahead of it, at 120 and 60 pixels, with the farther one
		// added to the list first.
		final Enemy far = new Enemy((byte) 0, heroX + ahead * 120, GameScreen.playerY, (byte) 100, bank, (byte) 0, flags);
		final Enemy near = new Enemy((byte) 0, heroX + ahead * 60, GameScreen.playerY, (byte) 100, bank, (byte) 0, flags + 1);
		screen.entities.addElement(far);
		screen.entities.addElement(near);
		Phone.waitFor("the shot to land", new Phone.Condition() {
			public boolean holds() {
				return far.health < 4 || near.health < 4;
			}
		});
		// The hit takes the nearer one from 4 down to 2.
		assertEquals("the nearer enemy is hit", 2, near.health);
		assertEquals("the farther enemy is not", 4, far.health);
	}
}
