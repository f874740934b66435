import javax.microedition.lcdui.Font;

// a font with its colour; width is the line pitch
final class Track {
	Font font;
	int colour;
	int height;
	int width;

	Track(int style, int size, int colour) {
		font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
		this.colour = colour;
		height = font.getHeight();
		// Lines sit 4 pixels apart, so a 16-pixel font gives a pitch of 20.
		width = height + 4;
	}
}
