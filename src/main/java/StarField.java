// the intro's stars: random points flying toward the viewer; GameLevel projects and draws them
final class StarField extends Entity {
	int count;
	// each star's offset from the view's centre and its depth (0 to 2)
	float[] xs, ys, depths;
	// how far the field has flown (0 to 1), and how far it flies each tick
	float offset, speed = 0.004f;
	// grey by brightness
	int[] palette = new int[256];

	/**
	 * Every call replaces all three arrays, so count always matches their length.
	 */
	final void init(int n) {
		count = n;
		xs = new float[n];
		ys = new float[n];
		depths = new float[n];
		for (int i = 0; i < n; i++) {
			xs[i] = (float) (game.random() * 2.4 - 1.2);
			ys[i] = (float) (game.random() * 4.0 - 2.0);
			depths[i] = (float) (game.random() * 2.0);
		}
		// Each channel equals i, so palette[128] is 0x808080.
		for (int i = 0; i < 256; i++) palette[i] = i << 16 | i << 8 | i;
	}
}
