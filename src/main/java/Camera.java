import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * The view onto a level: its tile map and the props placed in world coordinates. drawSprite
 * places a prop for the next drawBackground, which paints the tiles in view and then the props.
 */
public class Camera {

	private final int viewWidth, viewHeight;
	private int x, y, scrollLimit;
	private TiledLayer map;
	private final Vector props = new Vector();

	private Camera(int viewWidth, int viewHeight) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}

	public static Camera create(int viewWidth, int viewHeight) {
		return new Camera(viewWidth, viewHeight);
	}

	public void setMap(int columns, int rows, Image tileset, int tileWidth, int tileHeight) {
		map = new TiledLayer(columns, rows, tileset, tileWidth, tileHeight);
	}

	public void setCell(int column, int row, int tile) {
		map.setCell(column, row, tile);
	}

	public void drawBackground(Graphics g) {
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		// clipRect intersects with the caller's clip. The clip is restored below, so later drawing
		// outside the view is unaffected.
		g.clipRect(0, 0, viewWidth, viewHeight);
		// The map is moved opposite to the view, so world point (x, y) lands at the screen's top
		// left.
		map.setPosition(-x, -y);
		map.paint(g);
		for (int i = 0; i < props.size(); i++) {
			Object[] prop = (Object[]) props.elementAt(i);
			int[] at = (int[]) prop[1];
			((SpriteFrame) prop[0]).draw(g, at[0] - x, at[1] - y, at[2]);
		}
		// Props last one frame and must be queued again before every drawBackground.
		props.removeAllElements();
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public void drawSprite(SpriteFrame frame, int worldX, int worldY, int transform) {
		props.addElement(new Object[] {frame, new int[] {worldX, worldY, transform}});
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Moves the view, at most scrollLimit pixels along each axis in one call.
	 */
	public void setViewPosition(int x, int y) {
		// Each step is limited to scrollLimit. From 100 with limit 8, a target of 130 gives 108.
		// With the default limit 0 the view never moves.
		this.x = Math.max(this.x - scrollLimit, Math.min(this.x + scrollLimit, x));
		this.y = Math.max(this.y - scrollLimit, Math.min(this.y + scrollLimit, y));
	}

	public void setScrollLimit(int limit) {
		scrollLimit = limit;
	}

	/**
	 * Drops the tile map and the props not yet drawn.
	 */
	public void release(int mode) {
		map = null;
		props.removeAllElements();
	}
}
