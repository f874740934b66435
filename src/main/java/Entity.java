// base of every game object: holds the shared engine objects under each name the classes use
class Entity {
	// the drawing engine
	static Gfx graphics, gfx, canvas, transition;
	// the game core: loop, keys, clock, random numbers, texts and settings
	static Angles angles, app, game, config;
	/**
	 * Both names hold the one SoundManager made in startApp.
	 */
	static SoundManager sounds, audio;
	// the running game
	static GameLevel world, gameLevel;
	// speed factor of the falling and diving enemies; shrinks with each cleared stage
	static double speedScale = 1.0;
}
