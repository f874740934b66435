// a sprite with a hit area; getId() names it to Level.hitBy()
abstract class Actor extends Sprite {
	// hit areas: enemies, and shots of both sides
	static Level defaultLevel = new Level(18, 18);
	/**
	 * One box per kind; each actor copies the half sizes it is given, so these stay at their own
	 * positions.
	 */
	static Level shotType = new Level(5, 10);
	// the drifters: type n shows frame n of the starfield sheet
	static int[][] enemyAnimations = { { 0 }, { 1 }, { 2 }, { 3 }, { 4 } };
	static int[][] enemyImageIds = { ids(12, 5), ids(12, 5), ids(12, 5), ids(12, 5), ids(12, 5) };
	// the actors by id; an id is reused after 1024 newer actors
	static Actor[] actors = new Actor[1024];
	private static int lastId;
	private int id;
	private Level bounds;

	Actor(double x, double y, int animation, int[][] animations, int[] imageIds, Level area) {
		super(x, y, animation, animations, imageIds);
		// A copy per actor, because getBounds() moves it to the actor; sharing the passed area
		// would move every actor's box together.
		bounds = new Level(area.halfWidth, area.halfHeight);
		// Adds before masking, so ids run 1 to 1023 and then 0; the slot's older actor is
		// overwritten in actors.
		id = lastId = lastId + 1 & 1023;
		actors[id] = this;
	}

	// n image ids from first on
	static int[] ids(int first, int n) {
		int[] ids = new int[n];
		for (int i = 0; i < n; i++) ids[i] = first + i;
		return ids;
	}

	// the hit area where the actor is now
	final Level getBounds() {
		// Returns the same object each call, so a caller must not keep it across moves.
		bounds.x = x;
		bounds.y = y;
		return bounds;
	}

	final int getId() {
		return id;
	}
}
