// renderable item in a carousel: supports single-frame and multi-frame modes
final class CarouselItem extends Entity {
	// parent carousel
	ItemCarousel owner;
	// base slot index in carousel
	int baseIndex;
	// array of rendered frame images
	Image[] frames;
	// background image ids [normal, highlighted]
	int[] palette;
	// number of frames
	int frameCount;
	// currently displayed frame index
	int frameOffset = 0;
	// true if multi-frame (left/right navigation)
	boolean multiFrame;
	// true if frames wrap around at ends
	boolean wrapAround;
	// redraw needed flag
	private boolean needsRedraw;
	// single-frame highlight; left and right background highlights of multi-frame items
	boolean highlighted;
	boolean firstHeld;
	boolean secondHeld;
	// rendered width
	int imageWidth;
	// rendered height
	int imageHeight;


	// single-frame constructor
	public CarouselItem(Image image, int[] palette) {
		super();
		this.frames = new Image[]{image};
		this.frameCount = 1;
		this.palette = palette;


	}

	// multi-frame constructor: left/right step through the frames
	public CarouselItem(Image[] frames, int[] palette, boolean wrapAround, int initialOffset) {
		super();
		this.frames = frames;
		this.frameCount = this.frames.length;
		this.palette = palette;
		this.multiFrame = true;
		this.wrapAround = wrapAround;
		this.frameOffset = initialOffset;
	}

	// draw background and the current frame centered in the slot(s)
	public final void drawAt(Rect slot, Rect slot2) {
		if (this.needsRedraw) {
			if (this.multiFrame) {
				// draw the left and right backgrounds in their own slots

				int leftImage = 0;
				int rightImage = 0;
				if (this.firstHeld) {
					leftImage++;
				}
				if (this.secondHeld) {
					rightImage++;
				}
				// Transform 2 mirrors the left background; the right half is drawn plain.
				this.gfx.drawTransformed(this.palette[leftImage], slot.left, slot.top, 20, 2);
				this.gfx.drawTransformed(this.palette[rightImage], slot2.left, slot2.top, 20, 0);
			} else {
				// draw the background as a mirrored left half and a plain right half

				int image = 0;
				if (this.highlighted) {
					image = 1;
				}
				this.gfx.drawTransformed(this.palette[image], slot.left, slot.top, 20, 2);
				this.gfx.drawTransformed(this.palette[image], slot.left + (this.imageWidth >> 1), slot.top, 20, 0);
			}
			int centerX;
			int centerY;
			if (slot2 != null) {
				// Centers the frame over both slots when there are two.
				centerX = slot2.right + slot.left >> 1;
				centerY = slot2.bottom + slot.top >> 1;
			} else {
				centerX = slot.right + slot.left >> 1;
				centerY = slot.bottom + slot.top >> 1;
			}
			this.gfx.drawImage(this.frames[this.frameOffset], centerX, centerY, 3);
			this.needsRedraw = false;
		}
	}

	// highlight the item; multi-frame items light both sides
	public final void activate() {
		this.highlight();
		if (this.multiFrame) {
			this.secondHeld = true;
			this.firstHeld = true;
		}
	}

	public final void highlight() {
		this.markDirty();
		this.highlighted = true;
	}

	// clear selection and highlight state
	public final void reset() {
		this.markDirty();
		this.secondHeld = false;
		this.firstHeld = false;
		this.highlighted = false;
	}

	// flag item and carousel for redraw
	public final void markDirty() {
		this.needsRedraw = true;
		this.owner.dirty = true;
	}



	// return absolute carousel index (base + frame offset)
	public final int absoluteIndex() {
		// Multi-frame items cover several consecutive indices, so the index reported is the base
		// plus the current frame.
		return this.baseIndex + this.frameOffset;
	}
}
