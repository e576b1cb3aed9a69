import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Level2Test {

	/** Level 2: the door opens before the lift, the lift runs in the arena, and the arena holds. */
	@Test(timeout = 180000)
	public void theDoorTheLiftAndTheArenaBounds() {
		final GameScreen screen = Phone.toMenu();
		Phone.selectLevel(screen, 2);
		Phone.play(screen);
		boolean doorOpened = false, liftMoved = false, heldInArena = false;
		while (screen.gameState == 15) {
			GameScreen.cameraTarget = 95;
			int view = screen.camera.getX();
			doorOpened |= screen.doorOpened && view > GameScreen.doorTriggerX - 150 && view < GameScreen.doorTriggerX;
			if (view > GameScreen.doorTriggerX) {
				assertTrue(GameScreen.clampToBounds);
				assertEquals(200, GameScreen.endTimer);
				for (int i = 0; i < screen.entities.size(); i++) {
					Enemy enemy = (Enemy) screen.entities.elementAt(i);
					if (enemy.keepInBounds && enemy.state != -1) {
						assertTrue(enemy.posX + " inside the arena", enemy.posX > GameScreen.leftBound && enemy.posX < GameScreen.maxX2);
						heldInArena = true;
					}
				}
				liftMoved |= screen.liftArrived && screen.liftOffset < 0;
			}
			if (view <= GameScreen.doorTriggerX || liftMoved) {
				Phone.knockOutAll(screen);
			}
			if (screen.entities.size() == 0 && view < screen.stopX - 240) {
				Phone.hold(Phone.RIGHT, 300);
			}
			Phone.sleep(50);
		}
		assertTrue("the door opens", doorOpened);
		assertTrue("the lift runs", liftMoved);
		assertTrue("enemies stay in the arena", heldInArena);
		Phone.waitForState(screen, 17);
	}
}
