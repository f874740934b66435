final class OptionsMenu extends Screen implements Tickable {
	private int selectedItem;

	// show header, build the option carousel, arm the idle timeout
	public final void enter() {
		setHeader(3, 2130706469);
		ItemCarousel carousel;
		(carousel = createCarousel(1, gfx.toScreenY(630), this)).addItem(new CarouselItem(game.renderText(4), itemBackgrounds));
		carousel.addItem(new CarouselItem(game.renderText(5), itemBackgrounds));
		carousel.addItem(new CarouselItem(game.renderText(6), itemBackgrounds));
		carousel.addItem(new CarouselItem(game.renderText(7), itemBackgrounds));
		carousel.addItem(new CarouselItem(game.renderText(22), itemBackgrounds));
		carousel.select(this.selectedItem);
		addWidget(carousel);
		// With no input for 200 units the menu switches to screen 5; every key handler pushes this
		// back.
		timeout = elapsed + 200;
		confirmArmed = true;
	}
	public final void update() {
		updateTransition();
		if (!transition.busy) {
			if (confirmArmed && elapsed >= timeout) {
				switchTo(5);
			} else {
				updateWidgets();
			}
		}
	}

	public final void exit() {
		confirmArmed = false;
	}

	public final void pause() {}

	public final void resume() {}

	// draw the widgets once no transition is running
	public final void draw() {
		if (!transition.busy) {
			drawWidgets();
		}
	}

	// reset timeout on any keypress
	public final boolean onDirectionKey(int keyCode) {
		timeout = elapsed + 200;
		return false;
	}

	// dispatch selected action; one entry opens a dialog, others navigate
	public final boolean onItemChosen(ItemCarousel carousel, int indexInList) {
		
		switch (carousel.id) {
			case 1:
				this.selectedItem = indexInList;
				switch (indexInList) {
					// Item 3 hides the carousel and shows a dialog; the idle timeout is disabled
					// while it is open.
					case 3:
						carousel.visible = false;
						setHeader(375, 2130707232);
						showDialog(game.renderText(29), game.renderText(24), gfx.toScreenY(50), gfx.toScreenY(750), this);
						confirmArmed = false;
						return true;
					case 4:
						game.quit();
						break;
					
					case 1:
						switchTo(5);
						break;
					case 0:
						switchTo(8);
					    break;
				
					case 2:
						switchTo(4);
						break;

				}
				break;
			// Id 3 refers to the dialog's result, which goes to screen 3.
			case 3:
				switchTo(3);
				break;
			
		}
		timeout = elapsed + 200;
		return false;
	}

	// reset timeout on any keypress, do nothing
	public final boolean onFireKey(int action) {
		timeout = elapsed + 200;
		return false;
	}

	// reset timeout on any keypress, do nothing
	public final boolean onBackKey() {
		timeout = elapsed + 200;
		return false;
	}

	public final void release() {}
}
