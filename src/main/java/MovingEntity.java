// an actor of a wave: it takes hits and can be destroyed
abstract class MovingEntity extends Actor {
	// flight paths: pairs of distance and turn per unit, ended by 0; 0 and 1 enter the formation,
	// 2 and 3 start a dive (turned 180 degrees), 4 sweeps across the field
	static double[][] paths = { { 200, 0, 240, 0.75, 0 }, { 200, 0, 240, -0.75, 0 }, { 150, -1.2, 0 }, { 150, 1.2, 0 }, { 150, 0, 300, -0.6, 700, 0, 0 } };
	// the pellets: animation frames and their images
	static int[][] shotSprite = { { 0, 1, 2, 3 } };
	static int[] shotAnimation = { 142, 143, 144, 145 };
	// the AI runs while health is not negative, and hits are taken while it is positive
	int health = 1;
	int hitsLeft = 1;
	// the wave it flies in
	Sequencer level;

	MovingEntity(double x, double y, int animation, int[][] animations, int[] imageIds, Level area) {
		super(x, y, animation, animations, imageIds, area);
		// Needs world and its sequencer to be set before any agent is made.
		level = world.sequencer;
	}

	abstract void onDestroyed();
}
