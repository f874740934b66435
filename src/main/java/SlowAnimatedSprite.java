// periodic enemy with a period of 12
public final class SlowAnimatedSprite extends PeriodicEnemy {

	// construct with spawn position and animation data
	public SlowAnimatedSprite(double x, double y, int[][] numArray, int[] numArray2) {
		// Animation period is 12 ticks.
		super(x, y, 0, numArray, numArray2, 12);
	}
}
