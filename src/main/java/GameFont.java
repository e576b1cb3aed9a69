/*
 * Wraps a proportional-face phone font of the given style and size, and sets it on the Graphics
 * before each string it draws.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text font of the phone.
 */
public class GameFont {

	final Font font;

	public GameFont(int style, int size) {
		font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		g.setFont(font);
		g.drawString(s, x, y, anchor);
	}
}
