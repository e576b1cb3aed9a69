/**
 * An item dropped by a thrower: count is how many bonus uses it gives, x is in world space.
 */
public class Particle {

	public int count, x, y;

	public Particle(int count, int x, int y) {
		this.count = count;
		this.x = x;
		this.y = y;
	}
}
