// a particle that flies off in a straight line and fades out
final class Spark extends Entity implements Tickable {
	// colours by kind: smoke, fire, hot, white
	private static final int[] colours = { 0x808080, 0xFFA020, 0xFFE040, 0xFFFFFF };
	private double x, y, dx, dy;
	private int kind, life;

	// heading in degrees; speed 0 is slow, 1 fast
	Spark(double x, double y, double heading, int speed, int kind) {
		this.x = x;
		this.y = y;
		this.kind = kind;
		// Speed 0 gives 1.5 to 4.5 units a tick and speed 1 doubles that, 3 to 9.
		double v = (speed + 1) * (1.5 + game.random() * 3.0);
		dx = Math.cos(Math.toRadians(heading)) * v;
		// The sine is negated, so heading 90 makes y decrease.
		dy = -Math.sin(Math.toRadians(heading)) * v;
		life = 10 + game.randomInt(15);
	}

	public final void update() {
		x += dx;
		y += dy;
		life--;
	}

	public final void draw() {
		// kind indexes colours, so it must be 0 to 3.
		gfx.setColor(colours[kind]);
		// Smoke is 1 pixel square and white is 4.
		int size = 1 + kind;
		gfx.fillRect(gfx.toScreenX((int) x), gfx.toScreenY((int) y), size, size);
	}

	public final boolean isAlive() {
		return life > 0;
	}
}
