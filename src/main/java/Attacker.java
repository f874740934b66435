// an enemy of a wave: flies in one of PursuitAgent's modes and scores when destroyed
final class Attacker extends PursuitAgent {
	// a sheet of 32 heading frames, then the hover frames
	static int[][] headings = { Actor.ids(0, 32), { 32, 33, 34 } };
	private int points;

	Attacker(double x, double y, double heading, double speed, double targetX, double targetY, int sheet, int mode, int hits, int points) {
		// Sheet 110 holds only the 32 heading frames; every other sheet also has the 3 hover
		// frames, so 35 ids.
		super(x, y, heading, speed, targetX, targetY, headings, Actor.ids(sheet, sheet == 110 ? 32 : 35), defaultLevel, mode);
		hitsLeft = hits;
		this.points = points;
		fireReload = 50;
		// A random start between 0 and 49 keeps a wave from firing all at once.
		fireCountdown = game.randomInt(50);
	}

	public final void update() {
		updateAi();
	}

	final void onDestroyed() {
		world.player.score += points;
		switch (points) {
			case 100:
				world.explodeSmall(x, y);
				break;
			case 150:
				world.explodeMedium(x, y);
				break;
			case 200:
				world.explodeShower(x, y);
				break;
			// Any other points value, such as 300, gets the large explosion.
			default:
				world.explodeLarge(x, y);
				break;
		}
		world.bullets.add(new FloatingScore(x, y, 4.0));
	}
}
