import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's numbered resources from /res: images (id.png), sprite frames and sprite
 * banks (id.txt, numbers as text), levels (id.bin) and sounds (id.wav).
 *
 * A text resource is a list of whole numbers separated by white space; "#" starts a comment
 * that runs to the end of the line, "0x" starts a hexadecimal number, and "v*n" stands for n
 * copies of v.
 * Frames: five numbers a frame: width, height, x offset, y offset, colour (0xRRGGBB).
 * Bank: the number of animations, then each animation as its length and its frame indexes (one
 * a tick); then the number of frames that have collision rectangles, then for each frame and
 * for kind 0 (body) and kind 1 (attack) the number of rectangles and x, y, width, height of
 * each, relative to the point the frame is drawn at.
 */
public class ResourceLoader {

	public static Image getImage(int id) {
		try {
			return Image.createImage("/res/" + id + ".png");
		} catch (IOException e) {
			// A missing image becomes an unchecked exception, so callers need no catch.
			throw new RuntimeException("image " + id + ": " + e);
		}
	}

	public static SpriteFrame[] loadFrames(int id) {
		int[] n = readNumbers(id);
		// Numbers left over after the last full group of five are ignored.
		SpriteFrame[] frames = new SpriteFrame[n.length / 5];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = new SpriteFrame(n[i * 5], n[i * 5 + 1], n[i * 5 + 2], n[i * 5 + 3], n[i * 5 + 4]);
		}
		return frames;
	}

	public static Hud2 loadBank(int id) {
		int[] n = readNumbers(id);
		int p = 0;
		// p walks the numbers in file order. A file that ends early throws
		// ArrayIndexOutOfBoundsException.
		int[][] animations = new int[n[p++]][];
		for (int a = 0; a < animations.length; a++) {
			animations[a] = new int[n[p++]];
			for (int i = 0; i < animations[a].length; i++) {
				animations[a][i] = n[p++];
			}
		}
		// Only frames 0 to count-1 get rectangles.
		int[][][] rects = new int[n[p++]][2][];
		for (int f = 0; f < rects.length; f++) {
			for (int kind = 0; kind < 2; kind++) {
				// The file gives a count of rectangles; the array holds four numbers each, so 2
				// rectangles take 8.
				rects[f][kind] = new int[n[p++] * 4];
				for (int i = 0; i < rects[f][kind].length; i++) {
					rects[f][kind][i] = n[p++];
				}
			}
		}
		return new Hud2(animations, rects);
	}

	/**
	 * Nothing is held open between loads, so there is nothing left to finish.
	 */
	public static void finishLoading() {
	}

	static byte[] readBytes(String name) {
		InputStream in = ResourceLoader.class.getResourceAsStream(name);
		if (in == null) {
			throw new RuntimeException("missing resource " + name);
		}
		try {
			// The buffer doubles each time it fills, 1024 then 2048, so a read never starts with
			// no room left.
			byte[] data = new byte[1024];
			int length = 0;
			for (int read; (read = in.read(data, length, data.length - length)) > 0;) {
				length += read;
				if (length == data.length) {
					byte[] larger = new byte[data.length * 2];
					System.arraycopy(data, 0, larger, 0, length);
					data = larger;
				}
			}
			in.close();
			byte[] result = new byte[length];
			System.arraycopy(data, 0, result, 0, length);
			return result;
		} catch (IOException e) {
			throw new RuntimeException(name + ": " + e);
		}
	}

	private static int[] readNumbers(int id) {
		String text = new String(readBytes("/res/" + id + ".txt"));
		int[] numbers = new int[64];
		int count = 0;
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// The scan stops on the newline, which the next pass skips as white space.
			if (c == '#') {
				while (i < text.length() && text.charAt(i) != '\n') {
					i++;
				}
			} else if (c <= ' ') {
				i++;
			} else {
				int end = i;
				// A token runs to the next white space, so a "#" inside a token does not start a
				// comment.
				while (end < text.length() && text.charAt(end) > ' ') {
					end++;
				}
				String token = text.substring(i, end);
				int star = token.indexOf('*');
				// "3*4" gives four 3s and "0x10*2" gives two 16s. The count after '*' must be
				// decimal.
				int value = parse(star < 0 ? token : token.substring(0, star));
				int copies = star < 0 ? 1 : Integer.parseInt(token.substring(star + 1));
				for (int k = 0; k < copies; k++) {
					// The buffer starts at 64 numbers and doubles when full.
					if (count == numbers.length) {
						int[] larger = new int[count * 2];
						System.arraycopy(numbers, 0, larger, 0, count);
						numbers = larger;
					}
					numbers[count++] = value;
				}
				i = end;
			}
		}
		int[] result = new int[count];
		System.arraycopy(numbers, 0, result, 0, count);
		return result;
	}

	private static int parse(String token) {
		// Only a lowercase "0x" prefix is taken as hexadecimal: "0xFF0000" is 16711680.
		return token.startsWith("0x") ? Integer.parseInt(token.substring(2), 16) : Integer.parseInt(token);
	}
}
