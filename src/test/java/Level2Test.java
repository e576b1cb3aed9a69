import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Level2Test {

	/** Steps the hero by key presses into the enemy's lane and reach, then punches. */
	static void strike(GameScreen screen, Enemy enemy) {
		// Enemy's offset from the hero on screen: its world x less the camera's x less the hero's
		// screen x, and its y less the hero's.
		int dx = enemy.posX - screen.camera.getX() - GameScreen.playerX, dy = enemy.posY - GameScreen.playerY;
		// One step per call, lane first, then reach and facing, and a punch only once both hold.
		// The caller calls it again every turn.
		if (Math.abs(dy) > 3) {
			Phone.hold(dy < 0 ? Phone.UP : Phone.DOWN, 60);
		} else if (Math.abs(dx) > 40 || dx > 0 != GameScreen.facingRight) {
			Phone.hold(dx < 0 ? Phone.LEFT : Phone.RIGHT, 60);
		} else {
			Phone.press(Phone.FIRE);
		}
	}

	/**
	 * Level 2: the boss, hit by the hero, runs off and leaves before the door; then the door
	 * opens before the lift, the lift runs in the arena, and the arena holds.
	 */
	@Test(timeout = 180000)
	public void theBossRunsOffThenTheDoorTheLiftAndTheArenaBounds() {
		final GameScreen screen = Phone.toMenu();
		Phone.selectLevel(screen, 2);
		Phone.play(screen);
		boolean doorOpened = false, liftMoved = false, heldInArena = false, ranOff = false, bossLeft = false;
		Enemy boss = null;
		while (screen.gameState == 15) {
			// Reset every turn so hits taken during the fight never end the run early.
			GameScreen.playerHealth = 95;
			int view = screen.camera.getX();
			// Counts only while the view is within 150 pixels short of the trigger, so a door seen
			// opening after the view passed it does not count.
			doorOpened |= screen.doorOpened && view > GameScreen.doorTriggerX - 150 && view < GameScreen.doorTriggerX;
			if (view > GameScreen.doorTriggerX) {
				assertTrue(GameScreen.clampToBounds);
				assertEquals(200, GameScreen.walkTopY);
				for (int i = 0; i < screen.entities.size(); i++) {
					Enemy enemy = (Enemy) screen.entities.elementAt(i);
					if (enemy.keepInBounds && enemy.state != -1) {
						assertTrue(enemy.posX + " inside the arena", enemy.posX > GameScreen.leftBound && enemy.posX < GameScreen.rightBound);
						heldInArena = true;
					}
				}
				liftMoved |= screen.liftArrived && screen.liftOffset < 0;
			}
			Enemy found = null;
			for (int i = 0; i < screen.entities.size(); i++) {
				Enemy enemy = (Enemy) screen.entities.elementAt(i);
				if (enemy.enemyType == 2) {
					found = enemy;
				} else if (view <= GameScreen.doorTriggerX || liftMoved) {
					enemy.state = -1;
				}
			}
			if (found != null && boss == null) {
				assertTrue("the boss comes before the door, at view " + view, view < GameScreen.doorTriggerX);
				boss = found;
				// one hit above the run-off limit: the hit that finds it under 10 sends it off
				boss.health = 10;
			}
			ranOff |= found != null && found.state == 10;
			// The boss must have run off on an earlier turn and now be gone from the list.
			bossLeft |= ranOff && found == null;
			// A boss running off is not chased. With the street empty, walking right brings the
			// view to the next stop, whose left edge halts 240 short of stopX.
			if (found != null && found.state != 10) {
				strike(screen, found);
			} else if (screen.entities.size() == 0 && view < screen.stopX - 240) {
				Phone.hold(Phone.RIGHT, 300);
			}
			Phone.sleep(50);
		}
		assertTrue("the boss runs off", ranOff);
		assertTrue("the boss leaves", bossLeft);
		assertTrue("the door opens", doorOpened);
		assertTrue("the lift runs", liftMoved);
		assertTrue("enemies stay in the arena", heldInArena);
		Phone.waitForState(screen, 17);
	}
}
