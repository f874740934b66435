import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// a screen of the game: its widgets, timers and background, and the switch to another screen
abstract class Screen extends Entity {
	// the screen table by id, and the screen that runs
	static Screen[] screens;
	static Screen current;
	// the screen that switchTo() goes to once the transition covers the screen
	static int nextScreen;
	private static boolean switching;
	static Track[] fonts;
	// the fonts of the text frames: HUD, menu, intro
	static int[] frameIds = { 0, 1, 2 };
	// image ids: item backgrounds, the left and right halves of a multi-frame item, the carousel arrows
	static int[] itemBackgrounds = { 4, 5 };
	static int[] altPalette = { 6, 7 };
	static int[] arrowImages = { 8, 9, 8, 9 };
	static int[] arrowTransforms = { 0, 0, 1, 1 };
	// the view on the screen, in pixels
	static int viewWidth, viewX, viewY;
	// ticks since the screen was entered, and a tick the screen waits for
	int elapsed;
	int timeout;
	// the menu's idle timeout is armed
	boolean confirmArmed;
	// the background is drawn and the widgets redrawn before this tick's draw()
	boolean repaint;
	boolean menuOpen;
	private Vector widgets = new Vector();

	public abstract void enter();

	public abstract void update();

	public abstract void exit();

	public abstract void pause();

	public abstract void resume();

	public abstract void draw();

	public abstract void release();

	// one tick of the running screen: the transition, update(), then draw() into the back buffer
	static void step() {
		Screen screen = current;
		// The switch happens on the tick the wipe reaches WIPE and the screen is all black; the
		// wipe then goes on to 2 * WIPE to uncover the new screen.
		if (gfx.busy && ++gfx.wipe == Gfx.WIPE && switching) {
			switching = false;
			screen.exit();
			// So a screen entered again starts with no widgets and builds them again in enter().
			screen.widgets.removeAllElements();
			screen = current = screens[nextScreen];
			screen.show();
		}
		// wipe stays at 2 * WIPE until the next clear().
		if (gfx.wipe >= 2 * Gfx.WIPE) gfx.busy = false;
		screen.elapsed++;
		screen.update();
		// Ends any beginBackground() left open from update().
		gfx.g = gfx.back;
		if (screen.repaint) {
			if (gfx.images[Gfx.BACKGROUND] != null) gfx.drawImage(Gfx.BACKGROUND, 0, 0);
			else {
				gfx.setColor(0);
				gfx.fillRect(0, 0, gfx.screenWidth, gfx.screenHeight);
			}
			// The background covers the widgets, so every widget draws itself again.
			for (int i = 0; i < screen.widgets.size(); i++) ((Widget) screen.widgets.elementAt(i)).markDirty();
		}
		screen.draw();
		// Cleared after draw(), so a repaint set during update() still takes effect on this tick.
		screen.repaint = false;
	}

	// enters the screen and has it drawn in full
	final void show() {
		// Reset before enter(), so a setTimer() in enter() counts from the entry.
		elapsed = 0;
		enter();
		gfx.g = gfx.back;
		repaint = true;
	}

	// runs the transition, then leaves this screen for screen n
	final void switchTo(int n) {
		nextScreen = n;
		// When it is called again before the screen is covered, the last screen id wins.
		switching = true;
		gfx.clear();
	}

	// keeps the background shown while a transition runs over it
	final void updateTransition() {
		if (gfx.busy) repaint = true;
	}

	final void addWidget(Widget widget) {
		widgets.addElement(widget);
	}

	final void updateWidgets() {
		for (int i = 0; i < widgets.size(); i++) ((Widget) widgets.elementAt(i)).handleInput();
	}

	final void drawWidgets() {
		for (int i = 0; i < widgets.size(); i++) ((Widget) widgets.elementAt(i)).onDraw();
	}

	// a carousel in the menu font, from y down to near the bottom of the view
	final ItemCarousel createCarousel(int id, int y, Tickable listener) {
		return new ItemCarousel(id, gfx.centerX, y, viewY + gfx.height - gfx.measure(20), fonts[1], arrowImages, arrowTransforms, gfx.measure(4), listener);
	}

	// the text between top and bottom on the background, and one button (carousel 3) under it
	final void showDialog(Image text, Image button, int top, int bottom, Tickable listener) {
		// The button sits at the bottom, as tall as an item background.
		int buttonTop = bottom - gfx.imageHeight(itemBackgrounds[0]);
		if (gfx.beginBackground()) {
			gfx.setFont(fonts[3]);
			// The width is 420 world units in screen pixels.
			Image[] lines = text.wrap(gfx.scaleX(420), gfx.font);
			// + binds before >>, so the text is centred halfway between top and the button.
			gfx.drawBatch(lines, gfx.centerX, top + buttonTop >> 1, Graphics.HCENTER | Graphics.VCENTER, 0, lines.length);
		}
		ItemCarousel carousel = new ItemCarousel(3, gfx.centerX, buttonTop, bottom, fonts[1], null, null, 0, listener);
		carousel.addItem(new CarouselItem(button, itemBackgrounds));
		carousel.select(0);
		addWidget(carousel);
		repaint = true;
	}

	// loads image id and makes the screen background from it, centred at the top
	final void setHeader(int id, int res) {
		gfx.loadSprite(id, res);
		// A new image on each call, which replaces the previous background.
		javax.microedition.lcdui.Image background = javax.microedition.lcdui.Image.createImage(gfx.screenWidth, gfx.screenHeight);
		Graphics g = background.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, gfx.screenWidth, gfx.screenHeight);
		g.drawImage(gfx.images[id], gfx.centerX, 0, Graphics.TOP | Graphics.HCENTER);
		gfx.images[Gfx.BACKGROUND] = background;
		repaint = true;
	}

	final void setTimer(int ticks) {
		// Compared with elapsed, so it counts from the time of this call.
		timeout = elapsed + ticks;
	}

	// has the view shown on the display
	static void present(int width, int x, int y) {
		// Only the view is repainted, not the border around it.
		angles.repaint(x, y, width, gfx.height);
	}
}
