import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;
import org.microemu.app.Headless;

/**
 * Runs GameMIDlet in MicroEmulator's windowless host on the large device and presses its keys
 * as the phone delivers them. One game a JVM: the game keeps its state in static fields.
 */
class Phone {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static GameScreen start(String... hostArgs) {
		String[] args = new String[hostArgs.length + 4];
		System.arraycopy(hostArgs, 0, args, 0, hostArgs.length);
		args[hostArgs.length] = "--usesystemclassloader";
		args[hostArgs.length + 1] = "--device";
		args[hostArgs.length + 2] = "org/microemu/device/large/device.xml";
		args[hostArgs.length + 3] = "GameMIDlet";
		Headless.main(args);
		waitFor("the game screen", new Condition() {
			public boolean holds() {
				return display() != null && display().getCurrent() instanceof GameScreen;
			}
		});
		return (GameScreen) display().getCurrent();
	}

	static DisplayAccess display() {
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		return access == null ? null : access.getDisplayAccess();
	}

	/** Presses and releases a key, held for about two frames. */
	static void press(int keyCode) {
		display().keyPressed(keyCode);
		sleep(100);
		display().keyReleased(keyCode);
		sleep(60);
	}

	static void hold(int keyCode, int millis) {
		display().keyPressed(keyCode);
		sleep(millis);
		display().keyReleased(keyCode);
	}

	static void waitForState(final GameScreen screen, final int state) {
		waitFor("state " + state + " (now " + screen.gameState + ")", new Condition() {
			public boolean holds() {
				return screen.gameState == state;
			}
		});
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(String what, Condition condition) {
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
