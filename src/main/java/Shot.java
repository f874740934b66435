/**
 * Actor类的子类
 * 炮弹
 */
abstract class Shot extends Actor {
	/** 构造函数 */
	public Shot(double x, double y, int[][] s, int[] p, Level lev, double sx, double sy, int k) {
		super(x, y, 0, s, p, lev);
		kind = k;
		// Palette stride is fixed at 12 for every shot.
		paletteStride = 12;
		dx = sx;
		dy = sy;
	}
	
	/** 射击后经过帧数 */
	int age = 0;
	/** 射击种类（推进动画的帧间隔） */
	int kind;
	private double dx, dy;
	
	/** 更新状态 */
	public final void update() {
		age++;
		x += dx;
		y += dy;
		// A shot is deactivated once it lies wholly outside the 480×800 field. Only on-screen
		// shots reach move().
		if (x < -halfWidth || y < -halfHeight || x > 480 + halfWidth || y > 800 + halfHeight)
			active = false;
		else
			move();
	}
	
	/** 移动动作定义 */
	public abstract void move();
	
	/** 使失效 */
	public void deactivate() { active = false;}
}
