/*
 * Checks the exit prompt from the menu: the right soft key returns to state 4, and the left soft
 * key stops the game loop and ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void noReturnsToTheMenuAndYesEndsTheMidlet() {
		GameScreen screen = Phone.toMenu();
		MenuTest.pressUntil(Phone.UP, 4);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(screen, 11);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForState(screen, 4);
		// After the right soft key, the game's MIDlet is still the current one.
		assertEquals(GameMIDlet.class, MIDletBridge.getCurrentMIDlet().getClass());
		MenuTest.pressUntil(Phone.UP, 4);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(screen, 11);
		Phone.press(Phone.SOFT_LEFT);
		// The pause gives the loop thread time to see the flag.
		Phone.sleep(300);
		// Reads the private running flag that BaseScreen.run loops on.
		assertFalse("the game loop ends", ((Boolean) Phone.field(BaseScreen.class, screen, "running")).booleanValue());
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
	}
}
