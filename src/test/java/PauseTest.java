/*
 * Pauses level 0 with the right soft key and works the pause menu: item 1 flips the sound and
 * stays paused, item 0 resumes play, and item 2 quits to the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {

	@Test
	public void theRightSoftKeyPausesAndThePauseMenuResumesSetsSoundAndQuits() {
		GameScreen screen = Phone.playLevel0();
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForState(screen, 12);
		// Taken first, since the flip is checked against the value it had before.
		boolean sound = GameScreen.soundOn;
		MenuTest.pressUntil(Phone.DOWN, 1);
		Phone.press(Phone.SOFT_LEFT);
		Phone.sleep(100);
		assertEquals(!sound, GameScreen.soundOn);
		assertEquals(12, screen.gameState);
		MenuTest.pressUntil(Phone.UP, 0);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(screen, 15);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForState(screen, 12);
		MenuTest.pressUntil(Phone.UP, 2);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(screen, 4);
	}
}
