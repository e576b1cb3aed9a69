import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays the animations of a sprite bank at a position, one frame a tick.
 */
public class Animator {

	public int posY;
	/**
	 * A value of 0 or more replaces the animation's frame both in painting and in the collision
	 * rectangles. At -1 the animation decides the frame.
	 */
	public int frameOverride = -1;
	public boolean visible = true;
	private Hud2 bank;
	private int x, animation, step, mirror;

	public Animator() {
	}

	public Animator(Hud2 bank) {
		this.bank = bank;
	}

	public void setSpriteBank(Hud2 bank) {
		this.bank = bank;
	}

	/**
	 * Starts the animation from its first frame.
	 */
	public void setAnimation(int animation) {
		this.animation = animation;
		step = 0;
	}

	public int getAnimation() {
		return animation;
	}

	public boolean hasAnimation(int animation) {
		// frameIndex reads animations[animation][step] without a bound check, so an empty
		// animation throws there; callers can check here first.
		return animation >= 0 && animation < bank.animations.length && bank.animations[animation].length > 0;
	}

	/**
	 * One tick of the animation (ticks is the caller's frame counter and does not change the
	 * pace). Returns true while the animation still runs; on the tick after its last frame it
	 * returns false and starts over, unless the caller picks another one.
	 */
	public boolean animate(int ticks) {
		// An animation of length n shows steps 0 to n-1. The call made at step n-1 returns false
		// and goes back to 0, so a 30-frame animation gives 29 true calls, then one false.
		if (step + 1 < bank.animations[animation].length) {
			step++;
			return true;
		}
		step = 0;
		return false;
	}

	/**
	 * The number of the current tick within the animation.
	 */
	public int getFrame() {
		return step;
	}

	private int frameIndex() {
		// Painting and collision both go through this, so an override moves both together.
		return frameOverride >= 0 ? frameOverride : bank.animations[animation][step];
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return posY;
	}

	public void setY(int y) {
		posY = y;
	}

	public int getWidth(int frame) {
		return bank.getFrame(frame).width;
	}

	public int getFrameHeight(int frame) {
		return bank.getFrame(frame).height;
	}

	/**
	 * Sprite.TRANS_NONE or Sprite.TRANS_MIRROR for paint and the collision rectangles.
	 */
	public void setMirror(int mirror) {
		this.mirror = mirror;
	}

	public void paint(Graphics g) {
		if (visible) {
			draw(g, x, posY, mirror);
		}
	}

	public void draw(Graphics g, int x, int y, int transform) {
		// The frame applies its own offset, and mirrors it when the transform asks.
		bank.getFrame(frameIndex()).draw(g, x, y, transform);
	}

	/**
	 * Copies the current frame's rectangles of one kind (0 body, 1 attack) into rects, relative
	 * to the drawing point and mirrored with the sprite, and returns how many it copied.
	 */
	public int fillCollisionRects(Rect[] rects, int kind) {
		int[] shapes = bank.rects[frameIndex()][kind];
		// At most rects.length rectangles are filled. Entries past the returned count keep old
		// values.
		int count = Math.min(rects.length, shapes.length / 4);
		for (int i = 0; i < count; i++) {
			Rect rect = rects[i];
			rect.width = shapes[i * 4 + 2];
			rect.height = shapes[i * 4 + 3];
			// Mirroring reflects the whole rectangle about the drawing point. Offset 10 with width
			// 26 becomes x -36, which still ends at -10.
			rect.x = mirror == Sprite.TRANS_MIRROR ? -shapes[i * 4] - rect.width : shapes[i * 4];
			rect.y = shapes[i * 4 + 1];
		}
		return count;
	}
}
