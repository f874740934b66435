/**
 * 作为敌人漂流者的角色
 */
final class Drifter extends Actor {
	/** 下落速度 */
	private double speed;
	/** 敌人类型出现权重 */
	private static final int[] spawnWeights = { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
												1, 1, 1, 1, 1, 2, 2,
												0, 0, 0,
												4, 4, 4 };

	/** 随机选取敌人类型 */
	public static int pickRandomType() {
		// Type 3 fills 16 of the 29 slots, so it is picked with chance 16/29. Type 1 gets 5/29,
		// types 0 and 4 get 3/29 each, and type 2 gets 2/29.
		return spawnWeights[app.randomInt(spawnWeights.length)];
	}

	/** 构造函数 */
	public Drifter(double i, double j, int n) {
		super(i, j, n, enemyAnimations, enemyImageIds[n], defaultLevel);
		speed = Drifter.speedScale * (4 + app.random() * 4);
	}

	/** 更新状态 */
	public final void update() {
		nextFrame();
		y += speed;
		// An enemy is dropped once its top edge has passed the bottom of the 800-unit field.
		if (y > 800 + halfHeight) active = false;
	}
}
