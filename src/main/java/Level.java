// a hit area: a box of half sizes around a world position
final class Level {
	int halfWidth, halfHeight;
	double x, y;

	Level(int halfWidth, int halfHeight) {
		this.halfWidth = halfWidth;
		this.halfHeight = halfHeight;
	}

	final boolean intersects(Level other) {
		// Strict: boxes that only touch do not overlap.
		return Math.abs(x - other.x) < halfWidth + other.halfWidth && Math.abs(y - other.y) < halfHeight + other.halfHeight;
	}

	// the actor with this id overlaps the area
	final boolean hitBy(int id) {
		// Uses the position of the actor now in that slot.
		return intersects(Actor.actors[id].getBounds());
	}
}
