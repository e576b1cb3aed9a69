/*
 * Checks Animator against the bank and frames loaded from resources 1025 and 1039: how an
 * animation ends and restarts, and how collision rectangles follow the frame and the mirror.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class AnimatorTest {

	static Animator hero() {
		Hud2 bank = ResourceLoader.loadBank(1025);
		bank.setFrames(ResourceLoader.loadFrames(1039));
		return new Animator(bank);
	}

	@Test
	public void anAnimationReportsItsEndAndStartsOver() {
		Animator hero = hero();
		hero.setAnimation(8);
		// The count starts at 1 because setAnimation already shows the first frame, and animate(0)
		// adds one for each further frame.
		int ticks = 1;
		while (hero.animate(0)) {
			ticks++;
		}
		assertEquals("every frame of the fall is shown once", 30, ticks);
		assertEquals("the end is reported after the last frame", 0, hero.getFrame());
		// After the reset to step 0, the next tick moves to step 1 and reports that the animation
		// is running.
		assertTrue(hero.animate(0));
		hero.setAnimation(8);
		assertEquals("setAnimation starts it again", 0, hero.getFrame());
	}

	@Test
	public void collisionRectanglesFollowTheFrameAndTheMirror() {
		Animator hero = hero();
		Rect[] rects = Rect.createArray(null, 5);
		hero.setAnimation(3);
		assertEquals("no attack on the wind-up frame", 0, hero.fillCollisionRects(rects, 1));
		assertEquals(1, hero.fillCollisionRects(rects, 0));
		// Two ticks move from step 0 to step 2, the kick frame.
		hero.animate(0);
		hero.animate(0);
		assertEquals("the kick frame attacks", 1, hero.fillCollisionRects(rects, 1));
		assertEquals(10, rects[0].x);
		assertEquals(26, rects[0].width);
		hero.setMirror(Sprite.TRANS_MIRROR);
		hero.fillCollisionRects(rects, 1);
		// Mirroring places the rectangle at -x - width, so 10 and 26 give -36.
		assertEquals("mirrored to the left of the drawing point", -36, rects[0].x);
		assertEquals(-30, rects[0].y);
	}
}
