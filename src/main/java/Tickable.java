// an entity in an EntityList, or the listener of an ItemCarousel
interface Tickable {
	/**
	 * Every default does nothing, and an entity that keeps the default isAlive always reports
	 * true.
	 */
	default void update() {}

	default void draw() {}

	default boolean isAlive() {
		return true;
	}

	// a left/right step on an item, a move reported with the new index, or a fire release
	default boolean onDirectionKey(int index) {
		return false;
	}

	// a choice made on an item
	default boolean onItemChosen(ItemCarousel carousel, int index) {
		return false;
	}

	// the selection moved to an item
	default boolean onFireKey(int index) {
		return false;
	}

	// the selection left an item
	default boolean onBackKey() {
		return false;
	}
}
