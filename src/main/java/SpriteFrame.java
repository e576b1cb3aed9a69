import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * One frame of a sprite: a flat placeholder box of width x height in one colour. The frame
 * carries its own offset from the point it is drawn at, so the same point can place frames of
 * different shapes (feet at the point, a label on its own menu row, a map piece at its place).
 */
public class SpriteFrame {

	public int width, height;
	int offsetX, offsetY, color;

	public SpriteFrame(int width, int height, int offsetX, int offsetY, int color) {
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.color = color;
	}

	/**
	 * Draws the frame at (x, y). With Sprite.TRANS_MIRROR the offset is mirrored about x.
	 */
	public void draw(Graphics g, int x, int y, int transform) {
		// Mirrored, offsetX 10 and width 26 drawn at x 0 fill from -36 to -10, matching Animator's
		// mirrored rectangles. Unmirrored, they fill from 10.
		int left = transform == Sprite.TRANS_MIRROR ? x - offsetX - width : x + offsetX;
		g.setColor(color);
		g.fillRect(left, y + offsetY, width, height);
	}

	/**
	 * Draws the part of the frame that starts at (sx, sy) and is w x h, with its top left at (x, y).
	 */
	public void drawRegion(Graphics g, int x, int y, int sx, int sy, int w, int h, int transform) {
		g.setColor(color);
		// Here (x, y) is the top left itself, with no offset. The size is cut to what remains past
		// (sx, sy): width 20, sx 15 and w 10 give 5.
		g.fillRect(x, y, Math.min(w, width - sx), Math.min(h, height - sy));
	}

	/**
	 * Draws the frame at its own place: its offset is its screen position.
	 */
	public void paint(Graphics g) {
		// Drawn at (0, 0), the offset alone sets the position.
		draw(g, 0, 0, Sprite.TRANS_NONE);
	}
}
