// tiles of the tile set that drift down over the stage's background, one per row
final class Background extends Entity {
	// row spacing, and how far the rows have moved, in world units
	private int rows, offset;

	/**
	 * Must be nonzero before draw(), which divides by it.
	 */
	final void setRows(int rows) {
		this.rows = rows;
		offset = 0;
	}

	final void tick() {
		offset++;
	}

	final void draw() {
		// row r came in r rows after the first; each keeps its tile set, place and frame phase
		for (int r = offset / rows + 1, y; r >= 0 && (y = offset - r * rows) < 840; r--) {
			// r * 7 % 5 picks one of five sets of 15 frames, and the frame moves on every 4 ticks.
			// For example, row 1 uses set 2.
			int tile = r * 7 % 5 * 15 + (offset / 4 + r) % 15;
			gfx.drawSprite(291 + tile, gfx.toScreenX(40 + r * 149 % 400), gfx.toScreenY(y), 3);
		}
	}
}
