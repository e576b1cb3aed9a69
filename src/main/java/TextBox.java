import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A block of text wrapped at word boundaries to a width.
 */
public class TextBox {

	private GameFont font;
	private final Vector lines = new Vector();
	private int textWidth;

	public void setText(GameFont font, String text, int width) {
		this.font = font;
		lines.removeAllElements();
		textWidth = 0;
		String line = "";
		int start = 0;
		while (start < text.length()) {
			// Words split on single spaces; two spaces in a row make an empty word.
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			// A word wider than the box still goes on a line of its own, unbroken.
			if (line.length() > 0 && font.font.stringWidth(joined) > width) {
				addLine(line);
				line = word;
			} else {
				line = joined;
			}
			start = end + 1;
		}
		// The last line is always added, so empty text gives one empty line.
		addLine(line);
	}

	private void addLine(String line) {
		lines.addElement(line);
		textWidth = Math.max(textWidth, font.font.stringWidth(line));
	}

	/**
	 * Draws the lines from (x, y) down; x is the box's left edge, and with HCENTER in the anchor
	 * each line is centred in the box.
	 */
	public void draw(Graphics g, int x, int y, int anchor) {
		// With HCENTER, lineX is the middle of the widest line: x 10 with width 100 gives 60.
		int lineX = (anchor & Graphics.HCENTER) != 0 ? x + textWidth / 2 : x;
		for (int i = 0; i < lines.size(); i++) {
			font.drawString(g, (String) lines.elementAt(i), lineX, y + i * getLineHeight(), anchor);
		}
	}

	public int getLineHeight() {
		return font.font.getHeight();
	}

	public int getLineCount() {
		return lines.size();
	}

	public int getTextWidth() {
		return textWidth;
	}

	/**
	 * How far one scroll step moves the text: one line.
	 */
	public int getStep() {
		return getLineHeight();
	}
}
