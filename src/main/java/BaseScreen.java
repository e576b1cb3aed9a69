import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The phone side of the game screen: a full-screen canvas whose thread runs the game about 20
 * frames a second (tick, then paint through drawScreen), the keys, the level reader, sound, the
 * saved progress and quitting.
 *
 * Key codes: 1 up, 2 left, 5 right, 6 down, 8 fire (the MIDP game actions), 16 to 25 the keys 0
 * to 9, 26 '*', 28 '#', 27 the left soft key and 29 the right soft key.
 */
public abstract class BaseScreen extends Canvas implements Runnable {

	/**
	 * 50 ms a frame gives about 20 frames a second. A frame that runs longer gets no catch-up.
	 */
	private static final int FRAME_MILLIS = 50;

	private final MIDlet midlet;
	private Thread loop;
	private volatile boolean running;
	// held: keys down now; pressed: went down since the last tick; tapped and framePressed: the
	// presses of the current frame (tapped is forgotten by reset, framePressed is not)
	private int held, pressed, tapped, framePressed;
	private boolean cancelled;
	private Player player;
	private byte[] levelData;
	private int bitPosition;

	protected BaseScreen(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	/** One frame of the game. */
	protected abstract void tick();

	public abstract void drawScreen(Graphics graphics);

	public abstract void beginTileset(int tileset, int size, int imageId, int tileWidth, int tileHeight, int entityType, int extraValue);

	public abstract void setTileFlag(int entityType, int index);

	public abstract void createMap(int columns, int rows);

	public abstract void setTile(int column, int row, int tileType);

	public abstract void createEntityLayer(int layerType, int size);

	public abstract void storeRecord(int type, int x, int y);

	protected void showNotify() {
		// The loop starts only once. loop is never set back to null, so showing the screen again
		// after hideNotify starts no second thread.
		if (loop == null) {
			running = true;
			loop = new Thread(this);
			loop.start();
		}
	}

	protected void hideNotify() {
		// Hiding does not stop the loop. The game learns of it through wasCancelled.
		cancelled = true;
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			// This runs under the same lock as keyPressed, so each press lands in this frame or
			// the next and is never dropped between the copy and the clear.
			synchronized (this) {
				tapped = pressed;
				framePressed = pressed;
				pressed = 0;
			}
			tick();
			repaint();
			serviceRepaints();
			long rest = FRAME_MILLIS - (System.currentTimeMillis() - start);
			try {
				// A late frame makes rest negative, and Thread.sleep throws on a negative time.
				// The floor of 1 ms still lets other threads run.
				Thread.sleep(Math.max(1, rest));
			} catch (InterruptedException e) {
				// An interrupt ends the game loop.
				return;
			}
		}
	}

	protected void paint(Graphics graphics) {
		drawScreen(graphics);
	}

	private int keyBit(int keyCode) {
		int code = 0;
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			// The digit keys take bits 16 to 25 in order; '5' gives 16 + 5 = 21.
			code = 16 + keyCode - KEY_NUM0;
		} else if (keyCode == KEY_STAR) {
			code = 26;
		} else if (keyCode == KEY_POUND) {
			code = 28;
		} else if (keyCode == -6) {
			code = 27;
		} else if (keyCode == -7) {
			code = 29;
		} else {
			try {
				// getGameAction throws on a code that is not a key. Such keys get no bit.
				code = getGameAction(keyCode);
			} catch (IllegalArgumentException e) {
				code = 0;
			}
		}
		// Code 0 means no key, so bit 0 is never set. Every code is below 32 and fits one int.
		return code == 0 ? 0 : 1 << code;
	}

	protected synchronized void keyPressed(int keyCode) {
		held |= keyBit(keyCode);
		pressed |= keyBit(keyCode);
	}

	protected synchronized void keyReleased(int keyCode) {
		// A release clears only held. A press and release inside one frame still reaches the tick
		// through pressed.
		held &= ~keyBit(keyCode);
	}

	/** True while the key is down, or when it went down in this frame. */
	public synchronized boolean isKeyHeld(byte code) {
		// With tapped included, a tap shorter than a frame still reads as held for that frame.
		return ((held | tapped) & (1 << code)) != 0;
	}

	/** True when the key went down since the last frame. */
	public synchronized boolean wasKeyPressed(byte code) {
		return (framePressed & (1 << code)) != 0;
	}

	/** Forgets the held keys, so that one press is handled once. */
	public synchronized void reset() {
		// framePressed is left alone, so wasKeyPressed still sees this frame's presses after a
		// reset.
		held = 0;
		tapped = 0;
	}

	/** Forgets the presses not handled yet. */
	public synchronized void clearPending() {
		pressed = 0;
		tapped = 0;
		framePressed = 0;
	}

	/** True once after the phone hid the screen (a call, another application). */
	public boolean wasCancelled() {
		boolean was = cancelled;
		cancelled = false;
		return was;
	}

	public void logMessage(String message) {
		System.out.println(message);
	}

	public int getViewWidth() {
		return getWidth();
	}

	public int getViewHeight() {
		return getHeight();
	}

	/** The base screen has no scrolling view of its own; GameScreen's play camera has one. */
	void updateScroll() {
	}

	public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// The comparisons are strict. Rectangles that only share an edge do not overlap, and one
		// of zero width or height never does.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/** Plays sound id (music, looping) while sound is on. */
	public void playSound(int id) {
		if (!GameScreen.soundOn) {
			return;
		}
		// Only one player exists at a time; a new sound ends the previous one.
		stopSound();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/res/" + id + ".wav"), "audio/x-wav");
			// A loop count of -1 repeats until the player is closed.
			player.setLoopCount(-1);
			player.start();
		} catch (Exception e) {
			logMessage("sound " + id + ": " + e);
		}
	}

	public void stopSound() {
		if (player != null) {
			player.close();
			player = null;
		}
	}

	/** Screen 3 quits the game. */
	public void setScreen(int screen) {
		if (screen == 3) {
			// The loop finishes its current frame, then exits.
			running = false;
			stopSound();
			midlet.notifyDestroyed();
		}
	}

	/**
	 * Adds levels to the saved number of unlocked levels and returns the new number (0 reads it).
	 */
	public int unlockLevel(int levels) {
		try {
			RecordStore store = RecordStore.openRecordStore("levels", true);
			// The count lives in the first byte of record 1. It reads back unchanged for values 0
			// to 127.
			int unlocked = store.getNumRecords() > 0 ? store.getRecord(1)[0] + levels : levels;
			byte[] record = {(byte) unlocked};
			// The first call adds record 1; later calls overwrite it.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, record, 0, 1);
			} else {
				store.addRecord(record, 0, 1);
			}
			store.closeRecordStore();
			return unlocked;
		} catch (RecordStoreException e) {
			logMessage("levels: " + e);
			// A store failure reports 0, the same as nothing unlocked.
			return 0;
		}
	}

	/**
	 * Reads level id (/res/id.bin), a stream of unsigned numbers of fixed bit widths, high bit
	 * first, crossing byte edges freely:
	 * tileset 8, tile count 16, tileset image id 16, tile width 8, tile height 8, entity type 8,
	 * extra 16 (beginTileset); for each tile 1..count: entity type 8, then setTileFlag reads the
	 * flag (1); columns 16, rows 16 (createMap); the tile of each cell row by row, 8 (setTile);
	 * the number of layers 8, and for each layer its type 8 and size 16 (createEntityLayer), then
	 * for each record x 16, y 16, after which storeRecord reads its own fields.
	 */
	public void loadResource(int id) {
		levelData = ResourceLoader.readBytes("/res/" + id + ".bin");
		bitPosition = 0;
		int tileset = readBits(8);
		int tiles = readBits(16);
		// Java evaluates arguments left to right, so these reads take the fields in the documented
		// order. Swapping arguments would swap the fields read.
		beginTileset(tileset, tiles, readBits(16), readBits(8), readBits(8), readBits(8), readBits(16));
		// Tiles are numbered from 1 up to the count.
		for (int index = 1; index <= tiles; index++) {
			setTileFlag(readBits(8), index);
		}
		int columns = readBits(16);
		int rows = readBits(16);
		createMap(columns, rows);
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				setTile(column, row, readBits(8));
			}
		}
		for (int layers = readBits(8); layers > 0; layers--) {
			int type = readBits(8);
			int size = readBits(16);
			createEntityLayer(type, size);
			for (int i = 0; i < size; i++) {
				// x is read before y. storeRecord then reads its own fields from the same
				// position.
				storeRecord(type, readBits(16), readBits(16));
			}
		}
		// The bytes are dropped after the level, so readBits works only during loadResource.
		levelData = null;
	}

	public int readBits(int count) {
		int value = 0;
		for (int i = 0; i < count; i++) {
			// Bit 10 is in byte 1, shifted by 7 - 2 = 5, which makes it that byte's third bit from
			// the top. The & 1 keeps one bit, so a negative byte's sign extension does no harm.
			int bit = (levelData[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1;
			value = (value << 1) | bit;
			bitPosition++;
		}
		return value;
	}

	public boolean readBoolean() {
		return readBits(1) == 1;
	}
}
