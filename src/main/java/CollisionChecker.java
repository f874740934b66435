/**
 * 检测碰撞的 EntityList 子类
 */
final class CollisionChecker extends EntityList {
	/** 处理玩家与敌人的碰撞 */
	public final boolean checkCollisions() {
		
		Drifter d = null;
		PlayerState ps;
		int c;
		// With no enemies there is nothing to check.
		if ((c = entries.size()) > 0) {
			// While the player is invincible, every collision is skipped.
			if ((ps = gameLevel.player).invincibleTime == 0) {
				Level l = ps.hitArea;
				c--;
				// 对于所有的敌人
				while (c >= 0) {
					if ((d = (Drifter) entries.elementAt(c)).getBounds().intersects(l)) {
						ps.collide(d); removeAt(c);
					}
					c--;
				}
			}
		}
		return false;
	}
}
