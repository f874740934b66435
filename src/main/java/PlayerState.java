// the player's ship: moves on the keys, fires bombs, and keeps the score and the lives
final class PlayerState extends Entity {
	// the bomb: a launch animation, then a loop; each frame has its palettes after it
	static int[][] bombAnimations = { { 0, 1 }, { 2, 3, 4 } };
	static int[] bombImageIds = { 230, 233, 236, 239, 242 };
	double x, y;
	int score;
	int lives = 3;
	// while above 0, bombs fire with the bonus palette
	int attackBonus;
	// ticks left in which drifters pass through the ship
	int invincibleTime;
	Level hitArea = new Level(16, 20);
	private int reload;
	// 7 flies level; lower banks left, higher banks right
	private int bank = 7;

	PlayerState() {
		reset();
	}

	// back to the start of a stage
	final void reset() {
		x = 240;
		y = 700;
		invincibleTime = 0;
		reload = 0;
	}

	final void update() {
		int dx = held(game.rightKey) - held(game.leftKey);
		// Moves 9 units a tick across and 7 up or down, held between x 24 and 456 and y 400 and
		// 740.
		x = Math.max(24, Math.min(456, x + dx * 9));
		y = Math.max(400, Math.min(740, y + (held(game.downKey) - held(game.upKey)) * 7));
		// Banks one step a tick toward the key, from 0 to 14, and then back to 7; the images are
		// 155 to 169.
		if (dx != 0) bank = Math.max(0, Math.min(14, bank + dx));
		else if (bank != 7) bank += bank < 7 ? 1 : -1;
		// Only the tick the bomb key goes down; nothing here clears the bonus.
		if (game.bomb == 1) attackBonus = 1;
		if (reload > 0) reload--;
		else if (held(game.fireKey) == 1) {
			// One bomb at most every 6 ticks (300 ms): the firing tick, then 5 ticks of counting
			// down.
			reload = 5;
			Bomb bomb = attackBonus > 0 ? new Bomb(x, y - 30, bombAnimations, bombImageIds, Actor.shotType, 0, -18, (byte) attackBonus) : new Bomb(x, y - 30, bombAnimations, bombImageIds, Actor.shotType, 0, -18);
			world.effects.add(bomb);
		}
		if (invincibleTime > 0) invincibleTime--;
		hitArea.x = x;
		hitArea.y = y;
	}

	// 1 while the key is pressed or held
	private static int held(int key) {
		// Bit 0 is set in pressed (1) and held (3), and clear in up (0) and released (2).
		return key & 1;
	}

	final void draw() {
		// the ship blinks while invincible
		if ((invincibleTime & 4) == 0) gfx.drawSprite(155 + bank, gfx.toScreenX((int) x), gfx.toScreenY((int) y), 3);
	}

	// 2 when no lives are left
	final int lifeState() {
		// Only ever 0 or 2.
		return lives > 0 ? 0 : 2;
	}

	// a drifter hit the ship: a life is lost and the ship is invincible for a while
	final void collide(Drifter drifter) {
		lives--;
		invincibleTime = 60;
		world.cooldown = 60;
		world.flashTimer = 24;
		world.explodeRing(drifter.x, drifter.y);
	}
}
