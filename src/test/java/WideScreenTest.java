/*
 * Starts on a resizable 240 by 320 device and enters play, then widens the display to 320. The
 * game must pause in state 12 with sizeError set and draw its message somewhere in two rows of the
 * screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

public class WideScreenTest {

	@Test
	public void goingWiderThan240InPlayPausesAndShowsTheUnsupportedScreen() {
		GameScreen screen = Phone.toMenu("--resizableDevice", "240", "320");
		Phone.toLevelSelect(screen);
		Phone.play(screen);
		((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 320, 320));
		Phone.display().sizeChanged();
		assertEquals(320, screen.getWidth());
		Phone.waitForState(screen, 12);
		assertTrue(GameScreen.sizeError);
		Phone.sleep(200);
		boolean text = false;
		// Any pixel that is not black in row 107 or 127, between x 100 and 239, counts as text.
		for (int x = 100; x < 240 && !text; x++) {
			text = Phone.pixel(x, 107) != 0 || Phone.pixel(x, 127) != 0;
		}
		assertTrue("the message is drawn", text);
	}
}
