// rectangle in screen pixels
final class Rect {
	int left, top, right, bottom;

	/**
	 * Leaves all four edges at 0, Java's default for int fields.
	 */
	Rect() {}

	Rect(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
