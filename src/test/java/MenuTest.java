/*
 * Checks that UP and DOWN wrap the main menu's cursor over its five items, that the highlighted
 * row is drawn lighter than the others, and that OK on item 0 slides the menu out into state 25.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {

	/**
	 * menuIndex is a static field, so it is read with a null owner.
	 */
	static int menuIndex() {
		return ((Integer) Phone.field(GameScreen.class, null, "menuIndex")).intValue();
	}

	/**
	 * Presses once and waits for the index; a single press has to land on it.
	 */
	static void pressUntil(int key, final int index) {
		Phone.press(key);
		Phone.waitFor("menu item " + index, new Phone.Condition() {
			public boolean holds() {
				return menuIndex() == index;
			}
		});
	}

	@Test
	public void upAndDownWrapOverFiveItemsAndTheCursorFollows() {
		GameScreen screen = Phone.toMenu();
		assertFalse("NO at the sound question", GameScreen.soundOn);
		// From item 0, UP wraps around to item 4.
		pressUntil(Phone.UP, 4);
		pressUntil(Phone.DOWN, 0);
		pressUntil(Phone.DOWN, 1);
		Phone.sleep(200);
		// the highlighted label of row 1 and the plain label of row 0
		assertEquals(0xE0E0E0, Phone.pixel(120, 110));
		assertEquals(0x909090, Phone.pixel(120, 60));
		pressUntil(Phone.UP, 0);
		Phone.press(Phone.SOFT_LEFT);
		assertTrue("the menu slides out", screen.animating);
		Phone.waitForState(screen, 25);
	}
}
