import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

// starts the MIDlet headless once, then runs its loop tick by tick for the tests
class Game {
	static Angles angles;

	static Angles start() throws Exception {
		// The MIDlet starts only once per JVM, and later calls reuse that instance.
		if (angles == null) {
			Headless.main(new String[] { "--appclassloader", "system", "AnglesMIDlet" });
			while (Entity.angles == null || Screen.current == null) Thread.sleep(20);
			angles = Entity.angles;
			// Clears running so that ticks come only from these tests. The four-tick sleep gives
			// the MIDlet's loop time to see the change.
			angles.running = false;
			Thread.sleep(4 * Angles.TICK);
		}
		return angles;
	}

	static void ticks(int n) {
		for (int i = 0; i < n; i++) angles.tick();
	}

	// a key pressed and released, a tick each
	static void press(int keyCode) {
		angles.keyPressed(keyCode);
		angles.tick();
		angles.keyReleased(keyCode);
		angles.tick();
	}

	static void press(int gameAction, int times) {
		for (int i = 0; i < times; i++) {
			press(angles.getKeyCode(gameAction));
			// Five ticks after each press keep the next press outside the hold delay, so every
			// press counts.
			ticks(5);
		}
	}

	// fire, and the tick in which a carousel reports the choice
	static void fire() {
		press(angles.getKeyCode(Canvas.FIRE));
		angles.tick();
	}

	// switches to screen n and runs the transition
	static Screen go(int n) {
		Screen.current.switchTo(n);
		// One wipe out, one wipe in, and one more tick for the new screen to start.
		ticks(2 * Gfx.WIPE + 1);
		return Screen.current;
	}

	// the main menu with item n selected
	static OptionsMenu menu(int n) throws Exception {
		set(Screen.screens[2], "selectedItem", n);
		return (OptionsMenu) go(2);
	}

	// the game in play: stage 1 after the intro
	static GameLevel play() throws Exception {
		GameLevel game = (GameLevel) go(8);
		fire();
		ticks(2 * Gfx.WIPE);
		return game;
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		Entity.gfx.buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is dropped so that tests compare plain 0xRRGGBB values.
		return rgb[0] & 0xFFFFFF;
	}

	// a sound that plays now, in its slot
	static boolean playing(int id, int slot) {
		for (int i = 0; i < Entity.sounds.playing.size(); i++) {
			SoundPlayer sound = (SoundPlayer) Entity.sounds.playing.elementAt(i);
			if (sound.sourceIndex == id && sound.slot == slot) return true;
		}
		return false;
	}

	static Object get(Object object, String name) throws Exception {
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	static void set(Object object, String name, int value) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.setInt(object, value);
	}
}
