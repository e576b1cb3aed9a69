/*
 * Starts level 0 and checks that the lesson box appears behind the closed curtain. Each left soft
 * key moves the tutorial through steps 30, 31, 34, 35 and 36, and after the last one the tutorial
 * ends at step 37 with no popup and no box drawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TutorialTest {

	@Test
	public void nextStepsThroughTheLessonsAndTheLastOneClosesThem() {
		final GameScreen screen = Phone.toMenu();
		Phone.toLevelSelect(screen);
		Phone.play(screen);
		Phone.waitFor("the curtain", new Phone.Condition() {
			public boolean holds() {
				return screen.curtainClosed;
			}
		});
		Phone.sleep(100);
		assertEquals("the lesson box", TextScreenTest.colourOf(5197), Phone.pixel(40, 60));
		// Steps 32 and 33 are passed over between 31 and 34.
		int[] steps = {30, 31, 34, 35, 36};
		for (int i = 0; i < steps.length; i++) {
			assertEquals(steps[i], GameScreen.tutorialStep);
			assertTrue(GameScreen.tutorialActive);
			Phone.press(Phone.SOFT_LEFT);
			Phone.sleep(100);
		}
		Phone.waitFor("the end of the tutorial", new Phone.Condition() {
			public boolean holds() {
				return !GameScreen.tutorialActive;
			}
		});
		assertEquals(37, GameScreen.tutorialStep);
		assertFalse(screen.popupVisible);
		Phone.sleep(100);
		assertTrue("no lesson box", Phone.pixel(40, 60) != TextScreenTest.colourOf(5197));
	}
}
