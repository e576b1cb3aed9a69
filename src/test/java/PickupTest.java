import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PickupTest {

	@Test
	public void theHeroPicksUpWhatLiesAtItsFeet() {
		GameScreen screen = Phone.playLevel0();
		Phone.clearStop(screen);
		GameScreen.particles.addElement(new Particle(3, screen.camera.getX() + GameScreen.playerX, GameScreen.playerY - 8));
		Phone.waitFor("the pick-up", new Phone.Condition() {
			public boolean holds() {
				return GameScreen.bonusActive;
			}
		});
		assertEquals(3, GameScreen.baseValue);
		assertEquals(0, GameScreen.particles.size());
		assertTrue(GameScreen.hero.getAnimation() == 13);
		// a punch now uses the goods
		Phone.press(Phone.FIRE);
		MovementTest.waitForAnimation(6);
		assertEquals(2, GameScreen.baseValue);
	}
}
