/**
 * A sprite bank: its animations (frame indexes, one per tick) and the collision rectangles of
 * each frame, over the frames that setFrames gives it.
 */
public class Hud2 {

	/**
	 * Each animation lists indexes into frames, one per tick.
	 */
	int[][] animations;
	// rects[frame][kind]: x, y, width, height of each rectangle, relative to the drawing point
	int[][][] rects;
	private SpriteFrame[] frames;

	Hud2(int[][] animations, int[][][] rects) {
		this.animations = animations;
		this.rects = rects;
	}

	public void setFrames(SpriteFrame[] frames) {
		this.frames = frames;
	}

	/**
	 * setFrames must come first; the index must lie within the frames array.
	 */
	public SpriteFrame getFrame(int index) {
		return frames[index];
	}

	/**
	 * A positioned piece (of the level-select map): a frame whose offset is its place.
	 */
	public SpriteFrame getElement(int index) {
		// This uses the same array as getFrame, so element and frame indexes are the same.
		return frames[index];
	}
}
