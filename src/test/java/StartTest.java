/*
 * Answers YES to the sound question in state 2, which turns the sound on, then passes state 3 into
 * the main menu in state 4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void soundQuestionThenSplashThenMenu() {
		GameScreen screen = Phone.start();
		Phone.waitForState(screen, 2);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(screen, 3);
		assertEquals(true, GameScreen.soundOn);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(screen, 4);
	}
}
