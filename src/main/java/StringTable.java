/**
 * The game's texts by id, from /res/strings.txt: one text a line, its id first.
 */
public class StringTable {

	/**
	 * Ids must be 0 to 99.
	 */
	private final String[] texts = new String[100];

	public StringTable() {
		String all = new String(ResourceLoader.readBytes("/res/strings.txt"));
		int start = 0;
		while (start < all.length()) {
			int end = all.indexOf('\n', start);
			if (end < 0) {
				end = all.length();
			}
			String line = all.substring(start, end).trim();
			int space = line.indexOf(' ');
			// Lines without a space after the id, such as blank lines, are skipped. trim removes a
			// trailing carriage return.
			if (space > 0) {
				// A repeated id keeps its last line.
				texts[Integer.parseInt(line.substring(0, space))] = line.substring(space + 1);
			}
			start = end + 1;
		}
	}

	public String get(int id) {
		return texts[id];
	}
}
