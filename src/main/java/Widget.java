// base for UI widgets with input/draw/redraw hooks
abstract class Widget extends Entity {
	// widget id
	public int state;
	// whether widget is drawn
	public boolean visible;
	// true when needs redraw
	boolean dirty;
	// bounding rectangle
	Rect bounds;




	// called each frame to handle input
	public abstract void onEnter();

	// called each frame to render

	public abstract void onDraw();

	// marks the widget's contents for redraw
	public abstract void onExit();

	// create widget with id
	public Widget(int state) {
		// Widgets start visible; state is the id that listeners switch on.
		this.visible = true;
		this.state = state;
	}
}
