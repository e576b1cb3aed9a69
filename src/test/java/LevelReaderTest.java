/*
 * Writes small level files as bit streams into the test output's res folder, then loads them
 * through loadResource on one shared game. One stream is packed so that fields straddle byte
 * edges, and the test checks the map size, tile width, passable flags, stop table and spawn table
 * that come out of it. Other streams change just the tileset, tile type or layer type in a minimal
 * header; unknown values must raise IllegalStateException naming the offending part.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/** The level reader (BaseScreen.loadResource) on streams written here. */
public class LevelReaderTest {

	/**
	 * One game for the whole class, because the game keeps its state in static fields.
	 */
	static GameScreen screen;

	@BeforeClass
	public static void startGame() {
		screen = Phone.toMenu();
	}

	/** Writes numbers as a bit stream, each value in its width, high bit first. */
	static void writeLevel(int id, int... widthsAndValues) throws Exception {
		// Two ints per field give two bytes per field, which is room enough for widths of up to 16
		// bits.
		byte[] data = new byte[widthsAndValues.length];
		int bit = 0;
		for (int i = 0; i < widthsAndValues.length; i += 2) {
			for (int k = widthsAndValues[i] - 1; k >= 0; k--, bit++) {
				if (((widthsAndValues[i + 1] >> k) & 1) != 0) {
					// bit >> 3 picks the byte and 0x80 >> (bit & 7) the bit within it, high bit
					// first; bit 10, for example, sets mask 0x20 in byte 1.
					data[bit >> 3] |= 0x80 >> (bit & 7);
				}
			}
		}
		// into the test output, which comes first on the test class path, not the game's classes
		File res = new File(new File(LevelReaderTest.class.getResource("LevelReaderTest.class").toURI()).getParentFile(), "res");
		res.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(res, id + ".bin"));
		// (bit + 7) / 8 rounds up to whole bytes, so a stream of 61 bits writes 8 bytes.
		out.write(data, 0, (bit + 7) / 8);
		out.close();
	}

	/**
	 * A minimal level: one tile, a one-by-one map and one layer, where only the tileset, the tile
	 * type and the layer type vary.
	 */
	static int[] header(int tileset, int tileType, int layerType) {
		return new int[] {8, tileset, 16, 1, 16, 1072, 8, 8, 8, 8, 8, 87, 16, 0, 8, tileType, 1, 1, 16, 1, 16, 1, 8, 1, 8, 1,
			8, layerType, 16, 0};
	}

	@Test
	public void readsFieldsThatCrossByteEdges() throws Exception {
		writeLevel(9990, 8, 2, 16, 2, 16, 1072, 8, 8, 8, 8, 8, 87, 16, 0,
			8, 87, 1, 1, 8, 87, 1, 0,                 // two tile flags: the rest is 2 bits off
			16, 3, 16, 2, 8, 1, 8, 2, 8, 0, 8, 2, 8, 1, 8, 2,
			8, 2,
			8, 24, 16, 1, 16, 700, 16, 5, 16, 0, 16, 300, 16, 4,
			8, 26, 16, 1, 16, 0, 16, 0, 16, 0, 3, 1, 3, 2, 3, 3, 3, 4, 3, 5, 3, 6, 3, 7, 3, 0);
		screen.loadResource(9990);
		assertEquals(3, screen.mapColumns);
		assertEquals(2, screen.mapRows);
		assertEquals(8, screen.tileWidth);
		assertTrue(screen.passable[0][0]);
		assertFalse(screen.passable[1][0]);
		assertTrue("tile 0 is passable", screen.passable[2][0]);
		assertFalse(screen.passable[0][1]);
		assertTrue(screen.passable[1][1]);
		// 300 is 0x12C, and its low byte 0x2C is 44.
		assertArrayEquals("the last field keeps its low 8 bits, signed", new int[] {700, 5, 44, 4}, screen.stopTable[0]);
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 0}, screen.spawnTable[0]);
	}

	/**
	 * Passes only when loading throws IllegalStateException and its message contains the given
	 * text.
	 */
	static void assertRefused(int id, int[] stream, String message) throws Exception {
		writeLevel(id, stream);
		try {
			screen.loadResource(id);
			fail("accepted " + message);
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf(message) >= 0);
		}
	}

	@Test
	public void refusesAnUnknownTilesetTileEntityOrLayer() throws Exception {
		assertRefused(9991, header(4, 87, 21), "different tileset");
		assertRefused(9992, header(1, 86, 21), "TilesetEntity instance");
		assertRefused(9993, header(1, 87, 5), "LocalEntityLandscape");
		// Layer type 21 is accepted, and a level without a cloud layer gives an empty cloudX.
		writeLevel(9994, header(1, 87, 21));
		screen.loadResource(9994);
		assertEquals(0, screen.cloudX.length);
	}
}
