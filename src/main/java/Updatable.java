/**
 * Constants shared by the game screen and its enemies.
 */
public interface Updatable {

	// Spawn lanes by slot modulo 4. Enemy.update clamps every y into the level's band
	// (walkTopY..walkBottomY), so a lane outside one level's band lands on its nearest edge.
	int[] laneY = {235, 245, 255, 265};
}
