/*
 * Plays level 0 stop by stop: at each stop the live enemies must match the spawn table's row for
 * the current step, then Phone.clearStop knocks the waves out. Nothing new may appear until the
 * hero walks right, and the view must then rest exactly at the next stop's x minus 240. After play
 * leaves state 15, the test waits for state 17, for level 1 to be unlocked and kept, and for the
 * level select.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelClearTest {

	/** The enemy types of a wave as the spawn table gives them, in slot order. */
	static String tableTypes(GameScreen screen, int step) {
		String types = "";
		for (int slot = 0; slot < 8; slot++) {
			if (screen.spawnTable[step][slot] != 0) {
				// A table entry holds the enemy type plus one, with 0 for an empty slot, so entry
				// 3 adds "2" and zeros add nothing.
				types += screen.spawnTable[step][slot] - 1;
			}
		}
		return types;
	}

	/**
	 * Joins the type of each live entity in list order, so the list must hold the wave in the
	 * table's slot order for the strings to match.
	 */
	static String enemyTypes(GameScreen screen) {
		String types = "";
		for (int i = 0; i < screen.entities.size(); i++) {
			types += ((Enemy) screen.entities.elementAt(i)).enemyType;
		}
		return types;
	}

	/** Waves come stop by stop; the next stop's waves wait until the view has scrolled to it. */
	@Test
	public void clearingTheLastStopUnlocksTheNextLevel() {
		final GameScreen screen = Phone.playLevel0();
		while (screen.gameState == 15) {
			assertEquals(tableTypes(screen, screen.stepIndex), enemyTypes(screen));
			Phone.clearStop(screen);
			if (screen.gameState != 15) {
				break;
			}
			// Read before the walk, since stopIndex may move on once the view reaches the next
			// stop.
			int stop = screen.stopIndex;
			Phone.sleep(300);
			assertEquals("no wave before the view reaches the stop", 0, screen.entities.size());
			assertTrue(screen.camera.getX() < screen.stopX - 240);
			Phone.display().keyPressed(Phone.RIGHT);
			Phone.waitFor("the next wave", new Phone.Condition() {
				public boolean holds() {
					return screen.entities.size() > 0;
				}
			});
			Phone.display().keyReleased(Phone.RIGHT);
			// The camera stops on the stop's first field minus 240; holding RIGHT longer must not
			// push it further.
			assertEquals(screen.stopTable[stop][0] - 240, screen.camera.getX());
		}
		Phone.waitForState(screen, 17);
		Phone.waitFor("level 1 unlocked", new Phone.Condition() {
			public boolean holds() {
				return GameScreen.maxLevel == 1;
			}
		});
		// unlockLevel(0) has to answer 1, the level already stored.
		assertEquals("kept in the record store", 1, screen.unlockLevel(0));
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(screen, 14);
		assertEquals(1, GameScreen.level);
	}
}
