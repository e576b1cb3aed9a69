/**
 * A rectangle in pixels, used for collision shapes.
 */
public class Rect {

	public int x, y, width, height;

	/**
	 * Returns an array of n rectangles, reusing the given array when it is large enough.
	 */
	public static Rect[] createArray(Rect[] rects, int n) {
		// A reused array keeps its own length and may hold more than n. Existing entries stay as
		// they are.
		if (rects == null || rects.length < n) {
			rects = new Rect[n];
		}
		// Every slot is filled, not only the first n, so the array holds no null.
		for (int i = 0; i < rects.length; i++) {
			if (rects[i] == null) {
				rects[i] = new Rect();
			}
		}
		return rects;
	}

	public boolean intersects(Rect other) {
		return BaseScreen.rectsOverlap(x, y, width, height, other.x, other.y, other.width, other.height);
	}

	/**
	 * Becomes the overlap of a and b (empty when they do not overlap).
	 */
	public void setIntersection(Rect a, Rect b) {
		x = Math.max(a.x, b.x);
		y = Math.max(a.y, b.y);
		// With a at x 0 width 10 and b at x 6 width 10, the result is x 6 width 4. Apart, it is
		// width 0.
		width = Math.max(0, Math.min(a.x + a.width, b.x + b.width) - x);
		height = Math.max(0, Math.min(a.y + a.height, b.y + b.height) - y);
	}
}
