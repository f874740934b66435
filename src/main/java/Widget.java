// base for UI widgets with input/draw/redraw hooks
abstract class Widget extends Entity {
	// widget id
	public int id;
	// whether widget is drawn
	public boolean visible;
	// true when needs redraw
	boolean dirty;
	// bounding rectangle
	Rect bounds;




	// called each frame to handle input
	public abstract void handleInput();

	// called each frame to render

	public abstract void onDraw();

	// marks the widget's contents for redraw
	public abstract void markDirty();

	// create widget with id
	public Widget(int id) {
		// Widgets start visible; the id is what listeners switch on.
		this.visible = true;
		this.id = id;
	}
}
