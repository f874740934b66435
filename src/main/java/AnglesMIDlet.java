import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

// starts the game: builds the engine, the sound manager, the screens and the screen table, then
// runs the loop from screen 1
public final class AnglesMIDlet extends MIDlet {
	protected final void startApp() {
		// startApp runs again after a pause: the engine exists, so the screen is resumed rather
		// than a second engine and loop thread being built.
		if (Entity.angles != null) {
			Screen.current.resume();
			Screen.current.repaint = true;
			return;
		}
		Angles angles = new Angles(this);
		// One object under every name that the classes use.
		Entity.angles = Entity.app = Entity.game = Entity.config = angles;
		Gfx gfx = new Gfx(angles.getWidth(), angles.getHeight());
		Entity.graphics = Entity.gfx = Entity.canvas = Entity.transition = gfx;
		Entity.sounds = Entity.audio = new SoundManager();
		// fonts: HUD, menu items, intro, dialog text, dialog button, help
		Screen.fonts = new Track[] { new Track(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFFFFF), new Track(Font.STYLE_BOLD, Font.SIZE_LARGE, 0x000000), new Track(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0xFFFFFF), new Track(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0xFFFFFF), new Track(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0x000000), new Track(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0xFFFFFF) };
		gfx.font = Screen.fonts[0];
		// the menu items' backgrounds and the carousel arrows
		gfx.loadSprite(4, R.jar.item_background);
		gfx.loadSprite(5, R.jar.item_background_lit);
		gfx.loadSprite(6, R.jar.option_background);
		gfx.loadSprite(7, R.jar.option_background_lit);
		gfx.loadSprite(8, R.jar.arrow);
		gfx.loadSprite(9, R.jar.arrow_lit);
		GameLevel game = new GameLevel();
		Entity.world = Entity.gameLevel = game;
		OptionsMenu menu = new OptionsMenu();
		// 4, 6 and 9 name screens that are not in this source: they show the main menu
		Screen.screens = new Screen[] { null, new OverlayScreen(), menu, menu, menu, new HelpScreen(), menu, null, game, menu };
		// Screen 1 is entered before the canvas is shown, so its enter() runs before the first
		// frame.
		Screen.current = Screen.screens[1];
		Screen.current.show();
		Display.getDisplay(this).setCurrent(angles);
		// The loop starts last, because tick() needs the screens, the sounds and the graphics
		// already set.
		new Thread(angles).start();
	}

	protected final void pauseApp() {
		Screen.current.pause();
	}

	protected final void destroyApp(boolean unconditional) {
		// The loop stops after its current tick.
		Entity.angles.running = false;
		Screen.current.release();
	}
}
