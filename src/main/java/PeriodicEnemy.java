/**
 * Plays a one-shot animation, advancing one frame every interval updates, and deactivates once
 * nextFrame() reports true.
 */
class PeriodicEnemy extends Sprite {

	/** 游戏帧数 */
	private int frameCount = 0;
	/** 推进动画的时间间隔（帧） */
	int interval;
	/** 构造函数 */
	public PeriodicEnemy(double x, double y, int nd, int[][] a, int[] b, int i) {
		// The interval must be nonzero, because update() takes frameCount modulo it.
		super(x, y, nd, a, b); interval = i;
	}

	/** 更新状态 */
	public final void update() {
		frameCount++;
		// 按间隔推进动画，动画播完时消失
		if (frameCount % interval == 0 && nextFrame()) active = false;
	}
}
