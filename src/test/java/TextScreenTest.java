/*
 * Opens Help and About from the main menu and checks that each text box slides in. The down arrow
 * shows while more lines follow, each DOWN step raises the text by one line and shows the up
 * arrow, and scrolling to the end hides the down arrow. UP scrolls back, and BACK returns to the
 * menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;

public class TextScreenTest {

	/** Opens a text screen: its box slides in, down and up scroll with the arrows, BACK returns. */
	static void checkTextScreen(final GameScreen screen, int item, int state, int topY, int height) {
		for (int i = 0; i < item; i++) {
			MenuTest.pressUntil(Phone.DOWN, i + 1);
		}
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(screen, state);
		Phone.waitFor("the box to slide in", new Phone.Condition() {
			public boolean holds() {
				return screen.bobOffset <= 0;
			}
		});
		Phone.sleep(200);
		int lineHeight = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, 0, javax.microedition.lcdui.Font.SIZE_SMALL).getHeight();
		// height / lineHeight * lineHeight rounds the height down to whole lines; a height of 150
		// with a line height of 16 gives 144, putting the arrow row at topY + bobOffset + 159.
		int arrowY = topY + screen.bobOffset + height / lineHeight * lineHeight + 15;
		int arrowColour = colourOf(5191);
		int upColour = colourOf(5192);
		assertEquals("down arrow while more lines follow", arrowColour, Phone.pixel(113, arrowY + 2));
		int top = GameScreen.textY;
		Phone.press(Phone.DOWN);
		Phone.sleep(150);
		assertTrue(GameScreen.scrollSteps > 0);
		assertEquals("one line a step", top - GameScreen.scrollSteps * lineHeight, GameScreen.textY);
		assertEquals("up arrow after a step", upColour, Phone.pixel(123, arrowY + 2));
		// Steps down until the last line is in view.
		while (GameScreen.lineCount > GameScreen.visibleLines + GameScreen.scrollSteps) {
			Phone.press(Phone.DOWN);
		}
		Phone.sleep(150);
		assertNotEquals("no down arrow at the end", arrowColour, Phone.pixel(113, arrowY + 2));
		int end = GameScreen.scrollSteps;
		Phone.press(Phone.UP);
		Phone.sleep(150);
		assertTrue("up scrolls back", GameScreen.scrollSteps < end);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForState(screen, 4);
	}

	/** The colour of a flat placeholder image. */
	static int colourOf(int id) {
		try {
			BufferedImage image = ImageIO.read(TextScreenTest.class.getResource("/res/" + id + ".png"));
			return image.getRGB(0, 0) & 0xFFFFFF;
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void helpAndAboutScroll() {
		GameScreen screen = Phone.toMenu();
		// Help is item 1 and opens state 6; About is item 3 and opens state 9.
		checkTextScreen(screen, 1, 6, 110, 150);
		checkTextScreen(screen, 3, 9, 120, 140);
	}
}
