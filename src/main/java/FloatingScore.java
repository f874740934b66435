// column of stacked sprites (bottom piece, middle pieces, top piece) that moves down and expires below the screen
final class FloatingScore extends Entity implements Tickable {
	// whether the column is still on screen
	boolean alive;
	// number of middle pieces
	private int digitCount;
	// heights of the bottom, middle and top pieces
	private int frameTop;
	private int frameMid;
	private int frameBottom;
	// horizontal position and clip top
	double posX;
	double posY;
	// current position of the column's bottom
	double riseY;
	// downward speed
	private double riseSpeed;
	// total column height in world units
	double expireY;



	// create the column at world coordinates with its speed
	public FloatingScore(double worldX, double worldY, double speed) {
		super();
		this.alive = true;
		this.digitCount = 2;
		this.posX = worldX;
		this.posY = worldY;
		this.riseY = worldY;
		this.riseSpeed = speed;
		this.frameTop = gfx.imageHeight(37);
		this.frameMid = gfx.imageHeight(36);
		this.frameBottom = gfx.imageHeight(35);
		// Expiry height is the sum of the top, two middle and bottom piece heights, converted to
		// world units.
		this.expireY = gfx.toWorldY(this.frameTop + this.frameMid * this.digitCount + this.frameBottom);
	}

	// return whether the column should be kept

	public final boolean isAlive() {
		return this.alive;
	}

	// move down, expire once the whole column is below the screen

	public final void update() {
		this.riseY += this.riseSpeed;
		// The column expires only once its top, not just its bottom, has passed the 800-unit
		// screen bottom.
		if (this.riseY - this.expireY >= 800.0) {
			this.alive = false;
		}
	}

	// draw the pieces bottom-up, clipped below the start position

	public final void draw() {
		int screenX = (int) (this.posX * gfx.scaleX);
		int screenY = (int) (this.riseY * gfx.scaleY);
		// Clipping at the start position hides the parts of the column still above it, so it
		// appears to slide out from that line.
		gfx.setClip(gfx.toScreenX(0), gfx.toScreenY((int) this.posY), gfx.toScreenX(480), gfx.toScreenY(800));
		gfx.drawSprite(37, screenX, screenY, 33);
		screenY -= this.frameTop;
		for (int i = 0; i < this.digitCount; i++) {
			gfx.drawSprite(36, screenX, screenY, 33);
			screenY -= this.frameMid;
		}
		gfx.drawSprite(35, screenX, screenY, 33);
		gfx.resetClip();
	}
}
