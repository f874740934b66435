/**
 * Actor类的子类
 * 炮弹
 */
final class Pellet extends Shot {
	public Pellet(double x, double y, int[][] s, int[] p, Level lev, double sx, double sy) {
		// Kind 1 makes move() advance the animation on every frame.
		super(x, y, s, p, lev, sx, sy, 1);
	}

	/** 移动动作定义 */
	public final void move() {
		// 每隔一定帧数推进动画
		if (age % kind == 0) nextFrame();
	}
}
