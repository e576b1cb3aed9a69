/*
 * With only levels 0 and 1 unlocked, the level select must draw levels 2 and 3 in the locked grey
 * and blink the right arrow. RIGHT must step to level 1 and no further, LEFT must step back, and
 * OK must start level 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelSelectTest {

	/**
	 * The colour a locked level's marker is drawn in.
	 */
	static final int LOCKED = 0x202020;

	static void waitForLevel(final int level) {
		Phone.waitFor("level " + level, new Phone.Condition() {
			public boolean holds() {
				return GameScreen.level == level;
			}
		});
	}

	@Test
	public void leftAndRightStepOverUnlockedLevelsAndOkOpensTheStage() {
		GameScreen screen = Phone.toMenu();
		// Set before the level select opens, so that levels 0 and 1 are open.
		GameScreen.maxLevel = 1;
		Phone.toLevelSelect(screen);
		Phone.waitFor("the cursor", new Phone.Condition() {
			public boolean holds() {
				return GameScreen.level == 0 && screen().actionReady;
			}
		});
		Phone.sleep(100);
		assertNotEquals("level 1 is open", LOCKED, Phone.pixel(100, 125));
		assertEquals("level 2 is locked", LOCKED, Phone.pixel(155, 185));
		assertEquals("level 3 is locked", LOCKED, Phone.pixel(210, 135));

		// the right arrow blinks while a higher level is open
		int arrow = TextScreenTest.colourOf(2056), lit = TextScreenTest.colourOf(4128);
		boolean seenArrow = false, seenLit = false;
		// Thirty samples 50 ms apart, about 1.5 s, catch both phases of the blink.
		for (int i = 0; i < 30; i++) {
			int pixel = Phone.pixel(195, 280);
			seenArrow |= pixel == arrow;
			seenLit |= pixel == lit;
			Phone.sleep(50);
		}
		assertTrue(seenArrow && seenLit);

		Phone.press(Phone.RIGHT);
		waitForLevel(1);
		Phone.waitForCursor(screen());
		Phone.press(Phone.RIGHT);
		// The step would show well within this pause, so level staying at 1 means RIGHT was
		// ignored.
		Phone.sleep(300);
		assertEquals("no step past the unlocked levels", 1, GameScreen.level);
		Phone.hold(Phone.LEFT, 20);
		waitForLevel(0);
		Phone.press(Phone.RIGHT);
		waitForLevel(1);
		Phone.play(screen);
		assertEquals(1, GameScreen.level);
	}

	/**
	 * Reads the current displayable on each call.
	 */
	static GameScreen screen() {
		return (GameScreen) Phone.display().getCurrent();
	}
}
