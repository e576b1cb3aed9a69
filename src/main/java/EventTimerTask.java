import java.util.TimerTask;

/**
 * Fires the event that GameScreen.scheduleEvent stored.
 */
public class EventTimerTask extends TimerTask {

	private final GameScreen screen;

	public EventTimerTask(GameScreen screen) {
		this.screen = screen;
	}

	public void run() {
		// The event is read when the task runs, not when it was created.
		screen.onEvent(GameScreen.pendingEvent);
	}
}
