import java.util.Vector;

// vertical scrolling carousel of selectable items with arrow navigation
final class ItemCarousel extends Widget {

	// selected item index; while items are added, the next item's base index
	private int selectedIndex;
	// center X coordinate
	private int centerX;
	// total vertical travel distance
	private int travel;
	// total height of all visible items
	int itemSpacing;
	// slot indices for up/down arrows
	private int upArrowSlot;
	private int downArrowSlot;
	// arrow padding from bounding box
	private int padding;
	// cooldown ticks between inputs
	private int holdTicks;
	// total number of registered items
	private int itemCount;
	// number of visible items
	private int visibleCount;
	// scroll position (top visible index)
	private int scrollOffset;
	// true if any item is multi-frame (rows use two slots)
	private boolean multiFrame;
	// true if carousel has up/down arrows
	private boolean hasArrows;
	// arrow pressed state flags
	private boolean downArrowMoved;
	private boolean upArrowMoved;
	// arrow needs redraw flags
	private boolean upArrowDirty;
	private boolean downArrowDirty;
	// defer callback until hold timer fires
	private boolean pendingCallback;
	// text layout used to fit and draw item labels
	private Track layout;
	// registered items
	private Vector items;
	// visible slot bounding rects
	private Rect[] slots;
	// arrow image handles
	private int[] arrowImages;
	// arrow draw transforms
	private int[] arrowTransforms;
	// input callback receiver
	private Tickable listener;

	// construct with bounds, image resources, padding, and callback

	public ItemCarousel(int id, int x, int top, int bottom, Track layout, int[] arrowImages, int[] arrowTransforms, int padding, Tickable listener) {
		super(id);
		this.selectedIndex = 0;
		this.items = new Vector();
		this.bounds = new Rect();
		this.bounds.top = top;
		this.bounds.bottom = bottom;
		this.centerX = x;
		this.travel = bottom - top;
		this.layout = layout;
		this.arrowImages = arrowImages;
		this.arrowTransforms = arrowTransforms;
		this.padding = padding;
		this.listener = listener;


	}
	// add an item to the carousel

	public final void addItem(CarouselItem carouselItem) {
		// While items are being added, selectedIndex holds the base index of the next item;
		// select() later overwrites it with the real selection.
		CarouselItem item = carouselItem;
		item.owner = this;
		item.baseIndex = this.selectedIndex;
		item.imageWidth = this.gfx.imageWidth(item.palette[0]) << 1;
		item.imageHeight = this.gfx.imageHeight(item.palette[0]);
		// Labels are wrapped to 14/16 of the doubled background width.
		int labelWidth = item.imageWidth * 14 >> 4;
		for (int index = 0; index < item.frames.length; index++) {
			item.frames[index] = item.frames[index].wrap(labelWidth, this.layout)[0];
		}
		this.selectedIndex += carouselItem.frameCount;
		this.items.addElement(carouselItem);
		this.itemCount++;
		// If any item has multiple frames, every row uses two slots.
		this.multiFrame |= carouselItem.multiFrame;
		carouselItem.markDirty();
	}

	// lay out item slots and arrows, then select the given item

	public final void select(int selection) {
		int centerInterval;
		// Layout assumes every item has the size of the first; at least one item is needed.
		CarouselItem item = (CarouselItem) this.items.elementAt(0);
		int itemWidth = item.imageWidth;
		int itemHeight = item.imageHeight;
		this.travel = Math.max(this.travel, itemHeight);
		this.bounds.left = this.centerX - (itemWidth >> 1);
		this.bounds.right = this.bounds.left + itemWidth;
		this.visibleCount = this.itemCount;
		int totalHeight;
		if (this.itemCount > 1) {
			// Item centers are evenly spread over the travel, but kept at least 2 units farther
			// apart than an item's height.
			centerInterval = Math.max((this.travel - itemHeight) / (this.itemCount - 1), itemHeight + 2);
			totalHeight = this.itemSpacing = centerInterval * (this.itemCount - 1) + itemHeight;
		} else {
			centerInterval = 0;
			totalHeight = this.itemSpacing = itemHeight;
		}
		int arrowWidth = 0;
		int arrowHeight = 0;
		if (this.itemCount > 1 && totalHeight > this.travel && this.arrowImages != null) {
			this.hasArrows = true;
			this.upArrowDirty = true;
			this.downArrowDirty = true;
			arrowWidth = this.gfx.imageWidth(this.arrowImages[0]);
			arrowHeight = this.gfx.imageHeight(this.arrowImages[0]);
			this.itemSpacing = this.travel;
			int innerHeight = this.travel - ((arrowHeight + this.padding) << 1);
			if (centerInterval > 0) {
				// Drops as many items as needed to fit the space left between the arrows, counting
				// partial overflow as a whole item.
				this.visibleCount -= (totalHeight - innerHeight - 1) / centerInterval + 1;
			}
			this.bounds.top += arrowHeight + this.padding;
			if (this.visibleCount > 1) {
				centerInterval = (innerHeight - itemHeight) / (this.visibleCount - 1);
			} else {
				this.visibleCount = 1;
				this.bounds.top += innerHeight - itemHeight >> 1;
				innerHeight = itemHeight;
			}
			this.bounds.bottom = this.bounds.top + innerHeight;
			// Scrolls so the selection sits near the middle of the window, clamped to the list
			// ends.
			this.scrollOffset = Math.min(Math.max(selection - (this.visibleCount >> 1), 0), this.itemCount - this.visibleCount);
		} else {
			this.bounds.bottom = this.bounds.top + this.itemSpacing;
		}
		int slotCount = this.visibleCount;
		if (this.multiFrame) {
			slotCount += this.visibleCount;
		}
		if (this.hasArrows) {
			slotCount += 2;
		}
		this.slots = new Rect[slotCount];
		int slot = 0;
		int rowTop = this.bounds.top;
		while (true) {
			if (!this.multiFrame) {
				this.slots[slot] = new Rect(this.bounds.left, rowTop, this.bounds.right, rowTop + item.imageHeight);
				slot++;
				if (slot >= this.visibleCount) {
					break;
				}
			} else {
				this.slots[slot] = new Rect(this.bounds.left, rowTop, this.centerX, rowTop + item.imageHeight);
				slot++;
				this.slots[slot] = new Rect(this.centerX, rowTop, this.bounds.right, rowTop + item.imageHeight);
				slot++;
				if ((slot >> 1) >= this.visibleCount) {
					break;
				}
			}
			rowTop += centerInterval;
		}
		if (this.hasArrows) {
			// Arrow slots come after the item slots: the up arrow above the bounds, the down arrow
			// below.
			this.upArrowSlot = slot;
			this.slots[slot] = new Rect(this.centerX - (arrowWidth >> 1), (this.bounds.top - arrowHeight) - this.padding, this.centerX + (arrowWidth >> 1), this.bounds.top);
			slot++;
			this.downArrowSlot = slot;
			this.slots[slot] = new Rect(this.centerX - (arrowWidth >> 1), this.bounds.bottom + this.padding, this.centerX + (arrowWidth >> 1), this.bounds.bottom + arrowHeight);
		}
		this.selectedIndex = selection;
		((CarouselItem)this.items.elementAt(this.selectedIndex)).activate();
	}

	// handle input with hold-delay, scroll navigation, and item callbacks

	public final void handleInput() {
		if (this.visible) {
			CarouselItem item = (CarouselItem)this.items.elementAt(this.selectedIndex);
			if (this.holdTicks > 0) {
				// Input waits out the hold delay; when it ends the new item is highlighted, arrows
				// return to normal, and any pending choice is reported.
				if (--this.holdTicks == 0) {
					item.activate();
					if (this.upArrowMoved) {
						this.upArrowMoved = false;
						this.upArrowDirty = true;
					}
					if (this.downArrowMoved) {
						this.downArrowMoved = false;
						this.downArrowDirty = true;
					}
					if (this.pendingCallback) {
						this.listener.onItemChosen(this, item.absoluteIndex());
						this.pendingCallback = false;

					}
				}
			} else {
				// move selection up, scrolling when it leaves the visible window
				if (this.game.upKey == 1) {
					item.reset();
					// Adding itemCount before subtracting keeps the modulo non-negative, so moving
					// up from item 0 wraps to the last.
					this.selectedIndex = (this.selectedIndex + this.itemCount - 1) % this.itemCount;
					this.upArrowMoved = true;
					this.upArrowDirty = true;
					this.dirty = true;
					if (this.selectedIndex < this.scrollOffset || this.scrollOffset + this.visibleCount <= this.selectedIndex) {
						this.scrollOffset = (this.scrollOffset + this.itemCount - 1) % this.itemCount;
					}
					this.markDirty();
					this.listener.onBackKey();
					this.holdTicks = 5;
					CarouselItem selected = (CarouselItem)this.items.elementAt(this.selectedIndex);
					selected.activate();
					this.listener.onFireKey(selected.absoluteIndex());
				} else if (this.game.downKey == 1) {
					// scroll down with clamping and callback
					item.reset();
					this.selectedIndex = (this.selectedIndex + 1) % this.itemCount;
					this.downArrowMoved = true;
					this.downArrowDirty = true;
					this.dirty = true;
					int index;
					// Unwraps the index past the scroll offset so the window check also works when
					// the selection wraps to the start.
					if ((index = this.selectedIndex) < this.scrollOffset) {
						index += this.itemCount;
					}
					if ((index - this.scrollOffset) >= this.visibleCount) {
						this.scrollOffset = (this.scrollOffset + 1) % this.itemCount;
					}
					this.markDirty();
					this.listener.onBackKey();
					this.holdTicks = 5;
					CarouselItem selected = (CarouselItem)this.items.elementAt(this.selectedIndex);
					selected.activate();
					this.listener.onFireKey(selected.absoluteIndex());
				} else if (item.multiFrame) {
					// multi-frame item: left/right step through frames
					if (this.game.leftKey == 1) {
						item.highlight();
						if (item.multiFrame) {
							if (item.wrapAround) {
								item.frameOffset = (item.frameOffset + item.frameCount - 1) % item.frameCount;
							} else if (item.frameOffset > 0) {
								item.frameOffset--;
							}
							item.firstHeld = false;
						}
						this.listener.onDirectionKey(item.absoluteIndex());

					} else if (this.game.leftKey == 2) {
						item.markDirty();
						item.firstHeld = false;
						item.highlighted = item.secondHeld;
						this.listener.onItemChosen(this, item.absoluteIndex());
						item.activate();

					} else if (this.game.rightKey == 1) {
						item.highlight();
						if (item.multiFrame) {
							if (item.wrapAround) {
								item.frameOffset = (item.frameOffset + 1) % item.frameCount;
							} else if (item.frameOffset < item.frameCount - 1) {
								item.frameOffset++;
							}
							item.secondHeld = false;
						}
						this.listener.onDirectionKey(item.absoluteIndex());

					} else if (this.game.rightKey == 2) {
						item.markDirty();
						item.secondHeld = false;
						item.highlighted = item.firstHeld;
						this.listener.onItemChosen(this, item.absoluteIndex());
						item.activate();
					}
				} else if (this.game.fireKey == 1) {
					item.reset();// fire pressed
				} else if (this.game.fireKey == 2) {
					// Keys are cleared and the choice is delayed one tick so the release is not
					// seen again.
					this.game.clearKeys();// fire released: choose after the hold delay
					this.holdTicks = 1;
					this.listener.onDirectionKey(item.absoluteIndex());
					this.pendingCallback = true;
				}
			}
		}
	}

	// mark all visible items for redraw
	public final void markDirty() {
		for (int i = 0; i < this.visibleCount; i++) {
			((CarouselItem)this.items.elementAt((i + this.scrollOffset) % this.itemCount)).markDirty();
		}
	}

	// redraw dirty items and arrows
	public final void onDraw() {
		if (this.visible && this.dirty) {
			for (int i = 0; i < this.visibleCount; i++) {
				CarouselItem item = (CarouselItem)this.items.elementAt((i + this.scrollOffset) % this.itemCount);
				this.gfx.setFont(this.layout);
				if (this.multiFrame) {
					// In the multi-frame layout, row i uses slots 2i and 2i+1.
					item.drawAt(this.slots[i + i], this.slots[i + i + 1]);
				} else {
					item.drawAt(this.slots[i], null);
				}
			}
			if (this.hasArrows) {
				int arrow;
				if (this.upArrowDirty) {
					arrow = 0;
					if (this.upArrowMoved) {
						arrow++;
					}
					// Arrow images run up, up pressed, down, down pressed.
					this.gfx.drawTransformed(this.arrowImages[arrow], this.slots[this.upArrowSlot].left, this.slots[this.upArrowSlot].top, 20, this.arrowTransforms[arrow]);
					this.upArrowDirty = false;
				}
				if (this.downArrowDirty) {
					arrow = 2;
					if (this.downArrowMoved) {
						arrow++;
					}
					this.gfx.drawTransformed(this.arrowImages[arrow], this.slots[this.downArrowSlot].left, this.slots[this.downArrowSlot].top, 20, this.arrowTransforms[arrow]);
					this.downArrowDirty = false;
				}
			}
			this.dirty = false;
		}
	}
}
