import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// the game core: a full-screen canvas that runs the loop and holds the keys, the clock, random
// numbers, the texts and the settings
final class Angles extends Canvas implements Runnable {
	// ms per tick
	static final int TICK = 50;
	// key states: 0 up, 1 pressed this tick, 2 released this tick, 3 held
	int upKey, downKey, leftKey, rightKey, fireKey, bomb, pause, backKey, selectKey;
	/**
	 * Set by any key, even one that maps to no game key; only clearKeys() resets it.
	 */
	boolean anyKeyPressed;
	// ticks since the start
	int clock;
	// sound setting: 0 on, 1 off
	int mode;
	boolean running = true;
	private static long nextTick;
	private MIDlet midlet;
	private Random randoms = new Random();
	private String[] texts;
	// key events not yet seen by a tick: key index, plus 16 for a release
	private Vector events = new Vector();

	Angles(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		texts = readTexts();
	}

	// the texts: one line per id, "\n" in a line breaks it
	private String[] readTexts() {
		Vector lines = new Vector();
		try {
			InputStream in = getClass().getResourceAsStream("/text.txt");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Reads to the end of the resource; a missing resource fails here and ends in the
			// catch below.
			for (int b; (b = in.read()) >= 0;) bytes.write(b);
			in.close();
			String all = new String(bytes.toByteArray(), "UTF-8");
			int start = 0;
			// Only text followed by '\n' becomes a line, so anything after the file's last newline
			// is left out.
			for (int end; (end = all.indexOf('\n', start)) >= 0; start = end + 1) lines.addElement(replace(all.substring(start, end)));
		} catch (Exception e) {
			throw new RuntimeException("no texts");
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	private static String replace(String line) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < line.length(); i++) {
			// Only a backslash followed by 'n' turns into a line break; any other backslash is
			// kept as it is.
			if (line.charAt(i) == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') {
				out.append('\n');
				i++;
			} else out.append(line.charAt(i));
		}
		return out.toString();
	}

	final String getText(int id) {
		return texts[id];
	}

	/**
	 * Makes a new Image on each call.
	 */
	final Image get(int id) {
		return new Image(texts[id]);
	}

	final Image renderText(int id) {
		return get(id);
	}

	final int randomInt(int n) {
		return randoms.nextInt(n);
	}

	// 0 to 1
	final double random() {
		return randoms.nextDouble();
	}

	public final void run() {
		reset();
		while (running) {
			// the last tick's frame first, so nothing is painted after quit()
			repaint();
			serviceRepaints();
			tick();
			// Keeps a fixed schedule, so after a late tick the next waits are shorter to catch up.
			nextTick += TICK;
			long wait = nextTick - currentTime();
			// More than 5 ticks (250 ms) behind, reset() drops the backlog instead of running
			// ticks back to back.
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {}
			} else if (wait < -TICK * 5) reset();
		}
	}

	// one tick: the keys, the running screen, then the sounds
	final void tick() {
		readKeys();
		Screen.step();
		Entity.sounds.update();
		clock++;
	}

	// the back buffer, with the transition's wipe over it
	protected final void paint(Graphics g) {
		Gfx gfx = Entity.gfx;
		g.drawImage(gfx.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (gfx.busy) {
			g.setColor(0);
			// The black band grows to full height at wipe 8 and shrinks again by 16. For example,
			// at wipe 4 on a 320 px screen it is 160 px.
			g.fillRect(0, 0, gfx.screenWidth, gfx.screenHeight * Math.min(gfx.wipe, 2 * Gfx.WIPE - gfx.wipe) / Gfx.WIPE);
		}
	}

	// ages the key states, then takes the waiting events, one change per key and tick
	private void readKeys() {
		// Pressed and released last one tick: 1 becomes held (3), and 2 becomes up (0), before new
		// events come in.
		for (int k = 0; k < 9; k++) {
			int state = key(k);
			if (state == 1) setKey(k, 3);
			else if (state == 2) setKey(k, 0);
		}
		int changed = 0;
		while (!events.isEmpty()) {
			// The low 4 bits give the key index; 16 or more means a release.
			int event = ((Integer) events.elementAt(0)).intValue(), k = event & 15;
			// A second change to a key that already changed waits for the next tick, and so does
			// every event behind it. A press and a release in one tick are both seen, in order.
			if ((changed & 1 << k) != 0) break;
			events.removeElementAt(0);
			changed |= 1 << k;
			setKey(k, event < 16 ? 1 : 2);
		}
	}

	private int key(int k) {
		switch (k) {
			case 0: return upKey;
			case 1: return downKey;
			case 2: return leftKey;
			case 3: return rightKey;
			case 4: return fireKey;
			case 5: return bomb;
			case 6: return pause;
			case 7: return backKey;
			default: return selectKey;
		}
	}

	private void setKey(int k, int state) {
		switch (k) {
			case 0: upKey = state; break;
			case 1: downKey = state; break;
			case 2: leftKey = state; break;
			case 3: rightKey = state; break;
			case 4: fireKey = state; break;
			case 5: bomb = state; break;
			case 6: pause = state; break;
			case 7: backKey = state; break;
			default: selectKey = state; break;
		}
	}

	// the keys a key code stands for, as a bit set of key indexes
	private int keysOf(int keyCode) {
		switch (keyCode) {
			case KEY_NUM0:
			case KEY_POUND:
				return 1 << 5;
			case KEY_STAR:
				return 1 << 6;
			// Fixed device key codes; -7 sets back and pause together.
			case -6:
				return 1 << 8;
			case -7:
				return 1 << 7 | 1 << 6;
		}
		int action = 0;
		try {
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {}
		switch (action) {
			case UP: return 1;
			case DOWN: return 1 << 1;
			case LEFT: return 1 << 2;
			case RIGHT: return 1 << 3;
			// Fire also acts as select.
			case FIRE: return 1 << 4 | 1 << 8;
		}
		return 0;
	}

	private void queue(int keyCode, int release) {
		int keys = keysOf(keyCode);
		// One event per key in the set, in index order.
		for (int k = 0; k < 9; k++) if ((keys & 1 << k) != 0) events.addElement(new Integer(k + release));
	}

	protected final void keyPressed(int keyCode) {
		anyKeyPressed = true;
		queue(keyCode, 0);
	}

	protected final void keyReleased(int keyCode) {
		queue(keyCode, 16);
	}

	final void clearKeys() {
		// Drops the events still waiting as well, so a key let go during a load does not come
		// back.
		events.removeAllElements();
		for (int k = 0; k < 9; k++) setKey(k, 0);
		anyKeyPressed = false;
	}

	final void quit() {
		// The loop ends after the tick that is running; paint() still shows the last frame.
		running = false;
		Screen.current.release();
		Entity.sounds.stopAll();
		midlet.notifyDestroyed();
	}

	// restarts the loop's clock, so the time of a long load is not caught up
	static void reset() {
		nextTick = currentTime();
	}

	static long currentTime() {
		return System.currentTimeMillis();
	}
}
