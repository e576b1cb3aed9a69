import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;
import org.microemu.app.Headless;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs GameMIDlet in MicroEmulator's windowless host on the large device and presses its keys
 * as the phone delivers them. One game a JVM: the game keeps its state in static fields.
 */
class Phone {

	/**
	 * Key codes as the phone delivers them to the canvas.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	/** Starts the game on the large device, or on the device that hostArgs name. */
	static GameScreen start(String... hostArgs) {
		String[] device = hostArgs.length > 0 ? hostArgs : new String[] {"--device", "org/microemu/device/large/device.xml"};
		String[] args = new String[device.length + 2];
		// Loads the MIDlet with the system class loader, so the GameScreen casts and static fields
		// here reach the running game.
		args[0] = "--usesystemclassloader";
		System.arraycopy(device, 0, args, 1, device.length);
		args[args.length - 1] = "GameMIDlet";
		Headless.main(args);
		waitFor("the game screen", new Condition() {
			public boolean holds() {
				return display() != null && display().getCurrent() instanceof GameScreen;
			}
		});
		// Added once the screen is up. Frames painted before it are not counted.
		watchFrames();
		return (GameScreen) display().getCurrent();
	}

	/** Starts the game and answers the sound question with NO, up to the main menu. */
	static GameScreen toMenu(String... hostArgs) {
		GameScreen screen = start(hostArgs);
		waitForState(screen, 2);
		// SOFT_RIGHT answers NO at the sound question.
		press(SOFT_RIGHT);
		waitForState(screen, 3);
		press(SOFT_LEFT);
		waitForState(screen, 4);
		return screen;
	}

	/** From the main menu: New game, through the story, to the level select. */
	static void toLevelSelect(GameScreen screen) {
		press(SOFT_LEFT);
		waitForState(screen, 25);
		press(SOFT_LEFT);
		waitForState(screen, 26);
		press(SOFT_LEFT);
		waitForState(screen, 14);
	}

	/** Waits until the level-select cursor rests on its level. */
	static void waitForCursor(final GameScreen screen) {
		waitFor("the level select cursor", new Condition() {
			public boolean holds() {
				return screen.actionReady;
			}
		});
	}

	/** From the main menu, with every level unlocked: to the level select, stepped to level. */
	static void selectLevel(final GameScreen screen, int level) {
		// Set before the select opens so every level can be stepped to.
		GameScreen.maxLevel = 3;
		toLevelSelect(screen);
		for (int i = 1; i <= level; i++) {
			// Before each RIGHT, waits for the cursor to rest, and afterwards for the level to
			// change, so each press moves one level.
			waitForCursor(screen);
			press(RIGHT);
			// Final copy of i for the anonymous class.
			final int next = i;
			waitFor("level " + i, new Condition() {
				public boolean holds() {
					return GameScreen.level == next;
				}
			});
		}
	}

	/** From the level select: waits for the map cursor, then opens the stage and plays it. */
	static void play(final GameScreen screen) {
		waitForCursor(screen);
		press(SOFT_LEFT);
		waitForState(screen, 27);
		press(SOFT_LEFT);
		waitForState(screen, 15);
	}

	/** Plays level 0 with its tutorial skipped, once its first enemy is in. */
	static GameScreen playLevel0() {
		GameScreen screen = toMenu();
		toLevelSelect(screen);
		play(screen);
		// SOFT_RIGHT skips the tutorial.
		press(SOFT_RIGHT);
		waitFor("the tutorial to close", new Condition() {
			public boolean holds() {
				return !GameScreen.tutorialActive;
			}
		});
		return screen;
	}

	/** Knocks out every enemy on the street (they leave at the next frame). */
	static void knockOutAll(GameScreen screen) {
		for (int i = 0; i < screen.entities.size(); i++) {
			((Enemy) screen.entities.elementAt(i)).state = -1;
		}
	}

	/** Beats the waves of the current stop, until the way to the next stop opens. */
	static void clearStop(final GameScreen screen) {
		waitFor("the stop to be cleared", new Condition() {
			public boolean holds() {
				// Knocks out every poll, since further waves of the stop keep coming. Done once
				// the flash is off or play has ended.
				knockOutAll(screen);
				return !((Boolean) field(GameScreen.class, screen, "showFlash")).booleanValue() || screen.gameState != 15;
			}
		});
	}

	private static volatile BufferedImage frame;
	private static volatile int framesPainted;

	/** Keeps a copy of each frame once it is painted in full, and counts the frames. */
	private static void watchFrames() {
		displayComponent().addDisplayRepaintListener(new DisplayRepaintListener() {
			public void repaintInvoked(MutableImage image) {
				BufferedImage painted = (BufferedImage) ((J2SEMutableImage) image).getImage();
				// Copied into its own RGB image, so a read sees one whole frame with the alpha
				// dropped.
				BufferedImage copy = new BufferedImage(painted.getWidth(), painted.getHeight(), BufferedImage.TYPE_INT_RGB);
				copy.getGraphics().drawImage(painted, 0, 0, null);
				frame = copy;
				framesPainted++;
			}
		});
	}

	/** The colour of a pixel of the phone's screen as last painted in full. */
	static int pixel(int x, int y) {
		waitFor("a frame painted in full", new Condition() {
			public boolean holds() {
				return frame != null;
			}
		});
		// Drops alpha so results compare with 0xRRGGBB constants.
		return frame.getRGB(x, y) & 0xFFFFFF;
	}

	private static DisplayComponent displayComponent() {
		Object deviceDisplay = DeviceFactory.getDevice().getDeviceDisplay();
		return ((EmulatorContext) field(deviceDisplay.getClass(), deviceDisplay, "context")).getDisplayComponent();
	}

	/**
	 * Pass a null owner for a static field. Any reflection failure is rethrown unchecked.
	 */
	static Object field(Class type, Object owner, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static DisplayAccess display() {
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		// Null until the MIDlet has started.
		return access == null ? null : access.getDisplayAccess();
	}

	/** Presses and releases a key, held for about two frames. */
	static void press(int keyCode) {
		display().keyPressed(keyCode);
		sleep(100);
		display().keyReleased(keyCode);
		// Lets the release be seen before the next press.
		sleep(60);
	}

	static void hold(int keyCode, int millis) {
		display().keyPressed(keyCode);
		sleep(millis);
		display().keyReleased(keyCode);
	}

	/** Waits for the state, and for the frame that entered it to end, so a key press is not forgotten with it. */
	static void waitForState(final GameScreen screen, final int state) {
		waitFor("state " + state + " (now " + screen.gameState + ")", new Condition() {
			public boolean holds() {
				return screen.gameState == state;
			}
		});
		// Taken after the state holds, so the wait needs a frame painted later.
		final int seen = framesPainted;
		waitFor("the frame that entered state " + state, new Condition() {
			public boolean holds() {
				return framesPainted > seen;
			}
		});
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(String what, Condition condition) {
		// 20 s limit. An AssertionError makes JUnit report a failure naming what was awaited.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
