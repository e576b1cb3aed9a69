/*
 * Copies everything printed to standard output into a log, opens the main menu, and selects item 2
 * to turn the sound on at once while staying in the menu. The menu music then has either a player
 * or a logged "sound 22" attempt. Selecting the item again turns the sound off and clears the
 * player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SoundItemTest {

	@Test
	public void soundItemFlipsSoundAtOnceAndStartsTheMenuMusic() {
		final ByteArrayOutputStream log = new ByteArrayOutputStream();
		final PrintStream out = System.out;
		// Each byte goes both to the log and to the real output.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				log.write(b);
				out.write(b);
			}
		}));
		GameScreen screen = Phone.toMenu();
		MenuTest.pressUntil(Phone.DOWN, 1);
		MenuTest.pressUntil(Phone.DOWN, 2);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor("sound on", new Phone.Condition() {
			public boolean holds() {
				return GameScreen.soundOn;
			}
		});
		// The item flips the sound without leaving the menu.
		assertEquals(4, screen.gameState);
		// where the machine has no sound device the player cannot be made, and the try is logged
		assertTrue("menu music", Phone.field(BaseScreen.class, screen, "player") != null || log.toString().indexOf("sound 22") >= 0);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor("sound off", new Phone.Condition() {
			public boolean holds() {
				return !GameScreen.soundOn;
			}
		});
		// With the sound off, the player field is null.
		assertNull(Phone.field(BaseScreen.class, screen, "player"));
	}
}
