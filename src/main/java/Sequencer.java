// runs a stage's waves from its pattern: spawns the waves' agents and the falling drifters
final class Sequencer extends EntityList {
	// the stage's pattern: the first delay, then pairs of wave kind and the delay after it
	int[] pattern;
	int cursor, delay;
	// the kind of the last wave: 0 formation, 1 sweep, 2 chase, 3 straight
	int phase;
	// the formation's sway
	double scrollX, scrollY;
	private int ticks;
	// agents in a wave, by kind
	private static final int[] sizes = { 8, 5, 3, 6 };

	final void tick() {
		ticks++;
		// A delay of 0 ends the waves but the drifters keep falling; a negative delay ends both.
		if (delay > 0 && --delay == 0) {
			phase = pattern[cursor++];
			spawnWave(phase);
			delay = pattern[cursor++];
		}
		// drifters fall until the last wave is out
		if (delay >= 0 && game.randomInt(25) == 0) world.enemies.add(new Drifter(20 + game.randomInt(440), -20, Drifter.pickRandomType()));
		// Every 80 ticks, that is 4 s.
		if (ticks % 80 == 0) attack();
	}

	public final void update() {
		// Sways up to 30 units each way, one cycle in about 209 ticks.
		scrollX = Math.sin(ticks * 0.03) * 30.0;
		updateAll();
	}

	private void spawnWave(int kind) {
		for (int i = 0; i < sizes[kind]; i++) {
			PursuitAgent agent;
			switch (kind) {
				case 0:
					// they fly in from both sides and take their places in two rows
					agent = new Attacker((i & 1) == 0 ? 140 : 340, -30 - (i >> 1) * 60, 270, 6, 90 + (i & 3) * 100, 110 + (i >> 2) * 80, 40, 0, 1, 100);
					agent.setPath(MovingEntity.paths[i & 1], 0);
					break;
				case 1:
					agent = new Attacker(-20 - i * 50, 150, 0, 7, 0, 0, 379, 1, 1, 150);
					agent.setPath(MovingEntity.paths[4], 0);
					break;
				case 2:
					agent = new Attacker(80 + game.randomInt(320), -30 - i * 80, 270, 6, 0, 0, 110, 2, 2, 200);
					break;
				default:
					agent = new Attacker(65 + i * 70, -30, 270, 3, 0, 0, 75, 3, 3, 300);
					break;
			}
			add(agent);
		}
	}

	// two hovering agents leave the formation and dive at the ship
	private void attack() {
		PursuitAgent first = null;
		for (int i = 0; i < entries.size(); i++) {
			PursuitAgent agent = (PursuitAgent) entries.elementAt(i);
			if (agent.state == 0 && agent.animation == 1) {
				if (first == null) first = agent;
				else {
					// A pair each takes the other as its route target; a lone hoverer takes
					// itself.
					first.assignRoute(agent);
					agent.assignRoute(first);
					return;
				}
			}
		}
		if (first != null) first.assignRoute(first);
	}
}
