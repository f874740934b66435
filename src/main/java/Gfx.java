import javax.microedition.lcdui.Graphics;

// the drawing engine: images by id, fonts, clip, back buffer, the view's size and scale, and the
// screen transition; the world is 480x800 units scaled to the view
final class Gfx {
	// the id of the screen background that Screen.setHeader() makes
	static final int BACKGROUND = 377;
	// ticks for each half of the transition's wipe
	static final int WIPE = 8;
	/**
	 * Ids must stay below 420, and that includes a sheet's last frame at id + n - 1.
	 */
	javax.microedition.lcdui.Image[] images = new javax.microedition.lcdui.Image[420];
	// frame count of a sheet loaded at its first id, so release() frees the whole sheet
	private int[] frames = new int[420];
	javax.microedition.lcdui.Image buffer;
	Graphics back;
	// the drawing target: the back buffer, or the background after beginBackground()
	Graphics g;
	int screenWidth, screenHeight, width, height, centerX, centerY, originX, originY;
	double scaleX, scaleY;
	// the background image the game draws, by id
	int currentSprite;
	Track font;
	// a transition is running; wipe counts its ticks
	boolean busy;
	int wipe;

	Gfx(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		buffer = javax.microedition.lcdui.Image.createImage(w, h);
		g = back = buffer.getGraphics();
		resetView(w, h);
	}

	private static javax.microedition.lcdui.Image load(int res) {
		try {
			// The resource is named by the number in hex: res 255 loads "/ff.png".
			return javax.microedition.lcdui.Image.createImage("/" + Integer.toHexString(res) + ".png");
		} catch (java.io.IOException e) {
			throw new RuntimeException("no image " + Integer.toHexString(res));
		}
	}

	final void loadSprite(int id, int res) {
		// Release first, so a sheet that had been loaded at this id loses all its frames.
		release(id);
		images[id] = load(res);
	}

	final void loadMapped(int id, int res, Mapping mapping) {
		release(id);
		images[id] = mapping.apply(load(res));
	}

	// a sheet of n frames side by side, at ids id to id + n - 1
	final void loadSpriteSheet(int id, int n, int res) {
		sheet(id, n, load(res));
	}

	final void loadFramed(int id, int n, int res, Mapping mapping) {
		sheet(id, n, mapping.apply(load(res)));
	}

	private void sheet(int id, int n, javax.microedition.lcdui.Image image) {
		release(id);
		// The width is rounded down: 100 px over 3 frames gives frames of 33 px, and the rightmost
		// pixel is dropped.
		int w = image.getWidth() / n;
		for (int i = 0; i < n; i++) images[id + i] = javax.microedition.lcdui.Image.createImage(image, i * w, 0, w, image.getHeight(), 0);
		// The count is kept only at the first id; releasing a later frame of a sheet clears that
		// one slot.
		frames[id] = n;
	}

	final void release(int id) {
		// An id that is no sheet start has a count of 0 and clears only its own slot.
		for (int i = Math.max(frames[id], 1) - 1; i >= 0; i--) images[id + i] = null;
		frames[id] = 0;
	}

	final void releaseRange(int first, int last) {
		for (int id = first; id <= last; id++) release(id);
	}

	final int imageWidth(int id) {
		// An unloaded id gives 0.
		return images[id] == null ? 0 : images[id].getWidth();
	}

	final int imageHeight(int id) {
		return images[id] == null ? 0 : images[id].getHeight();
	}

	final void drawSprite(int id, int x, int y, int anchor) {
		// An unloaded id draws nothing.
		if (images[id] != null) g.drawImage(images[id], x, y, anchor);
	}

	final void drawImage(int id, int x, int y, int anchor) {
		drawSprite(id, x, y, anchor);
	}

	final void drawImage(int id, int x, int y) {
		drawSprite(id, x, y, Graphics.TOP | Graphics.LEFT);
	}

	final void drawImage(Image text, int x, int y, int anchor) {
		drawString(text.text, x, y, anchor);
	}

	// transform as in lcdui's drawRegion (2 mirrors, 1 flips)
	final void drawTransformed(int id, int x, int y, int anchor, int transform) {
		javax.microedition.lcdui.Image image = images[id];
		if (image != null) g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
	}

	// a sprite's palette variants follow each of its frames
	final void drawImagePalette(int id, int x, int y, int anchor, int palette) {
		// The palette index is added to the id: frame 230 with palette 2 draws 232.
		drawSprite(id + palette, x, y, anchor);
	}

	// an icon right of world x, on the text row at y
	final void drawIcon(int id, int x, int y) {
		// x is in world units and y is in screen pixels.
		drawSprite(id, toScreenX(x), y + (font.height >> 1), Graphics.RIGHT | Graphics.VCENTER);
	}

	// a text left at world x, on the text row at y
	final void drawText(Image text, int x, int y) {
		drawString(text.text, toScreenX(x), y, Graphics.TOP | Graphics.LEFT);
	}

	// count lines from first, one pitch apart, the block anchored at (x, y)
	final void drawBatch(Image[] lines, int x, int y, int anchor, int first, int count) {
		// font.width is the line pitch here.
		if ((anchor & Graphics.VCENTER) != 0) y -= count * font.width >> 1;
		else if ((anchor & Graphics.BOTTOM) != 0) y -= count * font.width;
		// Each line is anchored at TOP, because the block was already shifted to fit the vertical
		// anchor.
		for (int i = 0; i < count; i++) drawString(lines[first + i].text, x, y + i * font.width, anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT) | Graphics.TOP);
	}

	// text in the current font and its colour; VCENTER centres on the font height
	final void drawString(String text, int x, int y, int anchor) {
		g.setFont(font.font);
		g.setColor(font.colour);
		if ((anchor & Graphics.VCENTER) != 0) {
			// lcdui text anchors do not take VCENTER, so this moves y up half the font height and
			// anchors at TOP.
			y -= font.height >> 1;
			anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
		}
		g.drawString(text, x, y, anchor);
	}

	final void setColor(int rgb) {
		g.setColor(rgb);
	}

	final void plot(double x, double y) {
		g.fillRect((int) x, (int) y, 1, 1);
	}

	final void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	final void setClip(int left, int top, int right, int bottom) {
		// right and bottom are edges, not sizes.
		g.setClip(left, top, right - left, bottom - top);
	}

	final void resetClip() {
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	final void setFont(Track track) {
		font = track;
	}

	// the font of a text frame (Screen.frameIds)
	final void select(int id) {
		font = Screen.fonts[id];
	}

	// world lengths and positions in screen pixels
	final int scaleX(int x) {
		return (int) (x * scaleX);
	}

	final int scaleY(int y) {
		return (int) (y * scaleY);
	}

	final int toScreenX(int x) {
		return Screen.viewX + scaleX(x);
	}

	final int toScreenY(int y) {
		return Screen.viewY + scaleY(y);
	}

	final double toWorldY(int y) {
		return y / scaleY;
	}

	// a length that keeps its shape: scaled by the smaller scale
	final int measure(int n) {
		return (int) (n * Math.min(scaleX, scaleY));
	}

	// the top of a text row centred on y
	final int rowFor(int y) {
		return y - (font.height >> 1);
	}

	// the view: w x h pixels centred on the screen, showing the 480x800 world
	final void resetView(int w, int h) {
		width = w;
		height = h;
		// For example, a 240x400 view gives a scale of 0.5 on each axis.
		scaleX = w / 480.0;
		scaleY = h / 800.0;
		Screen.viewWidth = w;
		// A view smaller than the screen leaves an even border around it.
		Screen.viewX = screenWidth - w >> 1;
		Screen.viewY = screenHeight - h >> 1;
		originX = Screen.viewX + (w >> 1);
		originY = Screen.viewY + (h >> 1);
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;
	}

	// shows the back buffer now
	final void flush() {
		Entity.angles.repaint();
		Entity.angles.serviceRepaints();
	}

	// draws into the screen background from now until the frame is drawn; false when there is none
	final boolean beginBackground() {
		if (images[BACKGROUND] == null) return false;
		// Drawing stays on the background until Screen.step() sets g back to the back buffer.
		g = images[BACKGROUND].getGraphics();
		return true;
	}

	// runs the transition's wipe without a screen switch
	final void clear() {
		// Without switchTo() setting switching, the same screen stays under the wipe.
		busy = true;
		wipe = 0;
	}
}
