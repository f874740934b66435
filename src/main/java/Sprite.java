// a game object at a world position that shows the frames of its animations
abstract class Sprite extends Entity implements Tickable {
	double x, y;
	boolean active = true;
	// animations[animation][frame] indexes imageIds
	int[][] animations;
	int[] imageIds;
	int animation, frame;
	// half the size and the height of the first frame, in pixels
	int halfWidth, halfHeight, height;
	// frames between a shot's palettes
	int paletteStride;

	Sprite(double x, double y, int animation, int[][] animations, int[] imageIds) {
		this.x = x;
		this.y = y;
		this.animation = animation;
		this.animations = animations;
		this.imageIds = imageIds;
		// Only the first frame of the starting animation is measured, so later frames or
		// animations are assumed to be the same size.
		int id = imageIds[animations[animation][0]];
		// The shift rounds down, so a 15-pixel-wide image gives 7.
		halfWidth = gfx.imageWidth(id) >> 1;
		height = gfx.imageHeight(id);
		halfHeight = height >> 1;
	}

	// steps to the next frame; true when the animation has wrapped to its start
	final boolean nextFrame() {
		// With 3 frames, frame goes 1, 2, then back to 0 and returns true.
		if (++frame < animations[animation].length) return false;
		frame = 0;
		return true;
	}

	public void draw() {
		if (active) gfx.drawSprite(imageIds[animations[animation][frame]], gfx.toScreenX((int) x), gfx.toScreenY((int) y), 3);
	}

	public final boolean isAlive() {
		return active;
	}
}
