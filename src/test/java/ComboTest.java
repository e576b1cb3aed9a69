/*
 * Checks that punches chain into a combo while the combo window is open, and that the count drops
 * back to 0 once it closes.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ComboTest {

	static void punchAfter(int animation) {
		MovementTest.waitForAnimation(animation);
		// Waiting for animation 0 times each punch to follow the previous one.
		MovementTest.waitForAnimation(0);
		Phone.hold('5', 30);
	}

	@Test
	public void punchesInsideTheWindowChainAndTheWindowThenCloses() {
		GameScreen screen = Phone.playLevel0();
		Phone.clearStop(screen);
		Phone.hold('5', 30);
		punchAfter(5);
		punchAfter(14);
		MovementTest.waitForAnimation(4);
		assertEquals("two chained punches", 2, GameScreen.comboCount);
		Phone.sleep(500);
		assertEquals("the window closed", 0, GameScreen.comboCount);
		// A new punch after the window closes starts the first punch animation, 5, again.
		Phone.hold('5', 30);
		MovementTest.waitForAnimation(5);
	}
}
