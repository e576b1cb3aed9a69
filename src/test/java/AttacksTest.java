/*
 * Drives the running game through each attack key and checks the action and animation that each
 * key starts.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AttacksTest {

	static void attack(int key, int animation, int action) {
		// Waits for animation 0 first, so each key press starts from the same animation.
		MovementTest.waitForAnimation(0);
		Phone.display().keyPressed(key);
		MovementTest.waitForAnimation(animation);
		assertEquals(action, GameScreen.currentAction);
		// Releasing the key keeps it from still being held when the next attack begins.
		Phone.display().keyReleased(key);
	}

	@Test
	public void eachAttackKeyStartsItsActionAndAnimation() {
		GameScreen screen = Phone.playLevel0();
		Phone.clearStop(screen);
		attack(Phone.FIRE, 5, 13);
		attack('5', 5, 13);
		attack('7', 11, 10);
		attack('9', 3, 12);
		attack('1', 15, 16);
		assertEquals("1 strikes to the left", false, GameScreen.facingRight);
		attack('3', 15, 16);
		assertEquals(true, GameScreen.facingRight);
		// with a full special meter, 0 fires the special
		GameScreen.specialMeter = 68;
		GameScreen.specialActive = true;
		attack('0', 18, 20);
	}
}
