import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: shows the game screen, which runs until it quits the MIDlet.
 */
public class GameMIDlet extends MIDlet {

	private GameScreen screen;

	protected void startApp() {
		// startApp can run again after a pause. Reusing the screen keeps the game state.
		if (screen == null) {
			screen = new GameScreen(this);
		}
		Display.getDisplay(this).setCurrent(screen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		screen.stopSound();
	}
}
