// overlay screen that moves on to screen 2 on a key press or after a timeout
final class OverlayScreen extends Screen {

	// prepare overlay image 0, start auto-dismiss timer
	public final void enter() {
		gfx.loadSprite(0, 2130706448);
		audio.playLoop(0, 1);
		// Auto-dismiss after 100 elapsed units if no key is pressed.
		this.timeout = this.elapsed + 100;
		this.repaint = true;
	}

	// dismiss on any input or after timeout

	public final void update() {

		if (!transition.busy) {
			if (game.anyKeyPressed) {
				// The key press is consumed so the next screen does not see it too.
				game.anyKeyPressed = false;
				switchTo(2);
			} else if (elapsed >= this.timeout) {
				switchTo(2);

			}
		}
	}

	// release overlay image 0

	public final void exit() {
		gfx.release(0);
		audio.playLoop(1, -1);
	}

	public final void pause() {}

	public final void resume() {}

	// fill the screen and draw the overlay image centered
	public final void draw() {
		if (this.repaint) {
			gfx.setColor(-1);
			gfx.resetClip();
			gfx.fillRect(0, 0, gfx.screenWidth, gfx.screenHeight);
			gfx.drawSprite(0, gfx.centerX, gfx.centerY, 3);
		}
	}

	public final void release() {}
}
