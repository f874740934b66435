/**
 * 作为炮弹的角色
 */
final class Bomb extends Shot {

	// 0 一般射击
	// 2 带有攻击加成效果射击
	int colorIndex;

	/** 构造函数 */
	public Bomb(double x, double y, int[][] s, int[] p, Level lev, double sx, double sy) {
		// Kind 2 makes move() advance the animation every second frame. This constructor uses
		// colour 0, the plain shot.
		super(x, y, s, p, lev, sx, sy, 2);
		colorIndex = 0;
	}

	/** 构造函数 */
	public Bomb(double x, double y, int[][] s, int[] p, Level lev, double sx, double sy, byte dif) {
		// The extra byte argument only selects this overload, which sets colour 2, the
		// attack-bonus shot.
		super(x, y, s, p, lev, sx, sy, 2);
		colorIndex = 2;
	}

	/** 移动动作定义 */
	public final void move() {
		// 每隔一定帧数推进动画，播完第一组后切换到下一组
		if (age % kind == 0 && nextFrame())
			if (animation == 0) animation++;
	}

	/** 绘制 */
	public final void draw() {
		// Inactive bombs draw nothing. The scaled position is shifted by half the image size so
		// the image is centred on (x, y).
		if (active)
			canvas.drawImagePalette(imageIds[animations[animation][frame]],
					(int) (x * canvas.scaleX - halfWidth),// 画面にあわせた描画座標から半幅分の補正
					(int) (y * canvas.scaleY - halfHeight),// 画面にあわせた描画座標から半高分の補正
					20, colorIndex);
	}

	/** 使失效 */
	public final void deactivate() {
		super.deactivate();
		// Any bomb being deactivated resets the player's attack bonus, whichever colour it had.
		gameLevel.player.attackBonus = 0;// 子弹失效时取消攻击加成
	}
}
