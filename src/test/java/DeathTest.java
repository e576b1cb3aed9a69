/*
 * Checks the two answers that follow a fall: retrying the stage, or leaving for state 4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeathTest {

	static void loseAllHealth(GameScreen screen) {
		// Health is only lowered to 5; the test then waits for fall animation 8 and state 29.
		GameScreen.playerHealth = 5;
		MovementTest.waitForAnimation(8);
		Phone.waitForState(screen, 29);
	}

	@Test
	public void afterTheFallYesTriesTheStageAgainAndNoGoesToTheMenu() {
		GameScreen screen = Phone.playLevel0();
		loseAllHealth(screen);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(screen, 27);
		// Retrying keeps the same level.
		assertEquals(0, GameScreen.level);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(screen, 15);
		// The retry restores health to 95.
		assertEquals(95, GameScreen.playerHealth);
		Phone.press(Phone.SOFT_RIGHT);
		loseAllHealth(screen);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForState(screen, 4);
	}
}
