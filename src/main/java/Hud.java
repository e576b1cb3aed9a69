/**
 * The heads-up display's selection: which entry is highlighted (0 is none).
 */
public class Hud {

	private int selected;

	public void select(int index) {
		// Any value is kept as given; 0 clears the highlight.
		selected = index;
	}
}
