/*
 * Walks the hero to the top and bottom of its lane band and checks that it stops within 3 pixels
 * of each edge. It then checks that holding RIGHT shows animation 1 and then 2 and moves the hero,
 * that release returns to animation 0, and that LEFT turns the hero around.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MovementTest {

	/**
	 * Polls the hero's animation until it matches.
	 */
	static void waitForAnimation(final int animation) {
		Phone.waitFor("hero animation " + animation, new Phone.Condition() {
			public boolean holds() {
				return GameScreen.hero.getAnimation() == animation;
			}
		});
	}

	@Test
	public void theHeroWalksInsideTheLaneBandAndRunsAfterAWalk() {
		GameScreen screen = Phone.playLevel0();
		Phone.clearStop(screen);
		Phone.hold(Phone.UP, 1500);
		assertTrue(GameScreen.playerY + " at the top", GameScreen.playerY <= GameScreen.walkTopY && GameScreen.playerY > GameScreen.walkTopY - 3);
		Phone.hold(Phone.DOWN, 2000);
		assertTrue(GameScreen.playerY + " at the bottom", GameScreen.playerY >= GameScreen.walkBottomY && GameScreen.playerY < GameScreen.walkBottomY + 3);
		// The hero's world x is its screen x plus the camera offset.
		int x = GameScreen.playerX + screen.camera.getX();
		Phone.display().keyPressed(Phone.RIGHT);
		waitForAnimation(1);
		waitForAnimation(2);
		Phone.display().keyReleased(Phone.RIGHT);
		assertTrue("moved right", GameScreen.playerX + screen.camera.getX() > x);
		waitForAnimation(0);
		Phone.display().keyPressed(Phone.LEFT);
		waitForAnimation(1);
		Phone.display().keyReleased(Phone.LEFT);
		assertTrue("turned left", !GameScreen.facingRight);
	}
}
