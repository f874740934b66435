import java.util.Vector;

// a text to draw; wrap() breaks it into lines that fit a width
final class Image {
	String text;

	Image(String text) {
		this.text = text;
	}

	// lines of at most width pixels in the track's font, broken at spaces and at '\n'
	final Image[] wrap(int width, Track track) {
		Vector lines = new Vector();
		String line = null;
		int n = text.length();
		// i <= n lets a final '\n' or an empty text give an empty last line.
		for (int i = 0; i <= n;) {
			int j = i;
			while (j < n && text.charAt(j) != ' ' && text.charAt(j) != '\n') j++;
			String word = text.substring(i, j);
			// Two spaces in a row make an empty word, which keeps an extra space.
			String joined = line == null ? word : line + " " + word;
			// A word wider than the width still gets a line to itself, unbroken.
			if (line != null && track.font.stringWidth(joined) > width) {
				lines.addElement(new Image(line));
				joined = word;
			}
			line = joined;
			if (j == n || text.charAt(j) == '\n') {
				lines.addElement(new Image(line));
				line = null;
			}
			i = j + 1;
		}
		Image[] result = new Image[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
