// recolours an image: nine factors over 1024, the rows giving red, green and blue from red, green and blue
final class Mapping {
	private int[] m;

	Mapping(int rr, int rg, int rb, int gr, int gg, int gb, int br, int bg, int bb) {
		m = new int[] { rr, rg, rb, gr, gg, gb, br, bg, bb };
	}

	final javax.microedition.lcdui.Image apply(javax.microedition.lcdui.Image image) {
		int w = image.getWidth(), h = image.getHeight();
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int i = 0; i < rgb.length; i++) {
			int p = rgb[i], r = p >> 16 & 255, g = p >> 8 & 255, b = p & 255;
			// Alpha is kept as it is. 1024 counts as 1.0, so factors of 1024 on the diagonal and 0
			// elsewhere leave the image unchanged; results are capped at 255.
			rgb[i] = p & 0xFF000000 | channel(r, g, b, 0) << 16 | channel(r, g, b, 3) << 8 | channel(r, g, b, 6);
		}
		// The alpha flag keeps the transparency.
		return javax.microedition.lcdui.Image.createRGBImage(rgb, w, h, true);
	}

	private int channel(int r, int g, int b, int row) {
		return Math.min(255, (r * m[row] + g * m[row + 1] + b * m[row + 2]) >> 10);
	}
}
