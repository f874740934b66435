// AI-driven entity that can follow paths, chase the player, fly straight or wander
abstract class PursuitAgent extends MovingEntity {
	// AI mode constants
	private final static int SCRIPTED = 1;
	private final static int CHASE = 2;
	private final static int LINEAR = 3;

	// current AI mode and sub-state
	private int mode;
	int state;
	private int subState = 0;

	// movement parameters
	private double heading;
	private double speed;
	private double targetX;
	private double targetY;
	int fireReload;
	int fireCountdown;

	// path-following state
	private int pathIndex;
	private int pathRemaining;
	private double turnRate;
	private double pathAngle;
	// precomputed path data (null = none)
	private double[] path;


	// position relative to the level scroll
	private double localX;
	private double localY;
	private double velocityX;
	private double velocityY;
	// steering gain for chase mode
	double steerGain = 0.009;

	// wandering state
	private double wanderAngle;
	private double wanderSpeed;
	private double wanderDrift;


	// construct with spawn position, heading, speed, initial target, AI mode
	public PursuitAgent(double spawnX, double spawnY, double heading, double speed, double targetX, double targetY, int[][] animList, int[] leadList, Level area, int mode) {
		super(spawnX, spawnY, 0, animList, leadList, area);
		this.heading = heading;
		this.speed = speed;
		this.targetX = targetX;
		this.targetY = targetY;
		this.mode = mode;
		if (mode == CHASE) {
			startChase();
			return;
		}

	}

	// assign a scripted movement path with a heading offset

	public final void setPath(double[] path, double angleOffset) {
		this.path = path;
		this.pathAngle = angleOffset;
		this.pathIndex = 0;
		this.pathRemaining = 0;
		this.state = 2;
	}

	// main tick: dispatch to the current AI mode while hit points remain
	public void updateAi() {

		// A hit-point count of zero still counts as alive here; only negative values stop the AI.
		if (health >= 0) {
			switch (mode) {
				case SCRIPTED:
					if (!followPath()) {
						active = false;
					}
					break;
				case CHASE:
					if (!chaseTarget()) {
						active = false;
					}
					break;
				case LINEAR:
					if (!advanceStraight()) {
						active = false;
					}
					break;
				default:
					switch (subState) {
						case 1:
							switch (state) {
								case 0:
									{
										wanderAngle += wanderSpeed;
										wanderDrift = Math.min(wanderDrift + 0.1, 4.0);
										double t = wanderAngle * 0.017453292519943295;
										x = localX + level.scrollX + Math.cos(t * 1.18) * wanderDrift;
										y = localY + level.scrollY - Math.sin(t * 0.9) * wanderDrift;
										break;
									}
								// When the chase leaves the screen, the agent is moved above the
								// top edge and sent back to its target point.
								case 1:
									if (!chaseTarget()) {
										y = -height;
										aimAtTarget();
									}
									break;
								case 2:
									if (!followPath()) {
										startChase();
									}
									break;
								case 3:
									// On arrival it starts wandering around the target spot.
									if (!moveToTarget()) {
										startWander();
									}
									break;
							}
							break;
						case 0:
							switch (state) {
								case 2:
									if (!followPath()) {
										aimAtTarget();
									}
									break;
								case 3:
									if (!moveToTarget()) {
										startWander();
										// Wander speed is cut to 60% after the first arrival when
										// sub-state is 0.
										speed *= 0.6;
									}
									break;
							}
							break;
					}
					break;
			}

			// wandering animates every other tick; other states show the frame for the heading
			if (state == 0) {
				if ((game.clock & 1) == 0) {
					nextFrame();
				}
			} else {
				animation = 0;
				// Heading is split into 32 frames of 11.25 degrees each, for example heading 90
				// gives frame 8.
				frame = (int) (heading / 11.25);
			}
		}
	}

	// head for the target point, turning toward heading 270 on the way
	private void aimAtTarget() {
		state = 3;
		localX = x - level.scrollX;
		localY = y - level.scrollY;
		double dx = targetX - localX;
		double dy = targetY - localY;
		double steps;
		// Steps is the number of ticks to reach the target at the current speed; velocity is only
		// set when the distance is nonzero, so a zero distance keeps the old velocity.
		if ((steps = Math.sqrt(dx * dx + dy * dy) / speed) > 0.0) {
			velocityX = dx / steps;
			velocityY = dy / steps;
		}
		double dh;
		// Picks the shorter way round to heading 270: when 270 - heading is not within 180 degrees,
		// the turn is that minus 360. The turn is spread over the same step count so it ends as the
		// agent arrives.
		if (!(Math.abs(dh = 270.0 - heading) < 180.0)) {
			turnRate = (dh - 360.0) / steps;
			return;
		}
		turnRate = dh / steps;
	}

	// switch to homing flight toward target player
	private void startChase() {
		state = 1;
		if (world.player.x > x) {
			velocityX = speed;
		} else {
			velocityX = -speed;
		}
		// Downward speed starts at 3 scaled units and grows by 1% each tick in chase mode.
		velocityY = 3.0 * speedScale;
	}

	// give the other agent a path chosen by its side of the player

	public void assignRoute(PursuitAgent pair) {
		if (pair != null) {
			int path = 2;
			// Path 3 is chosen when the player is left of the other agent, path 2 otherwise; the
			// 180 offset turns the path around.
			if (world.player.x < pair.x) {
				path = 3;
			}
			pair.setPath(paths[path], 180.0);
		}
	}

	// start wandering around the current spot with a random phase and speed
	private void startWander() {
		state = 0;
		subState = 1;
		animation = 1;
		frame = 0;
		wanderAngle = game.random() * 360.0;
		wanderSpeed = 6.0 + game.random() * 10.0;
		wanderDrift = 0.0;
	}

	// follow scripted path waypoints; returns false when path exhausted
	private boolean followPath() {

		if (path != null) {

			// A countdown below zero means the current segment is used up; the path is read as
			// pairs of distance and turn-rate factor, ended by a non-positive distance.
			if (--pathRemaining < 0) {
				double dist;
				if (!((dist = path[pathIndex++]) > 0.0)) {
					path = null;
					return false;
				}
				// pull next segment: distance and turn rate
				pathRemaining = (int) (dist / speed);
				turnRate = path[pathIndex++] * speed;
			}
			// advance position along heading

			// The heading is in degrees, converted to radians; y is negated so heading 90 moves up
			// the screen.
			double angle = (heading + pathAngle) * 0.017453292519943295;
			x += Math.cos(angle) * speed;
			y -= Math.sin(angle) * speed;
			turnBy(turnRate);
			if (mode == SCRIPTED) {
				faceTarget();
			}
		}
		return true;
	}

	// rotate heading by delta, wrapping into [0, 360)
	private void turnBy(double delta) {
		heading += delta;
		if (heading < 0.0) {
			heading += 360.0;
			return;
		}
		if (heading >= 360.0) {
			heading -= 360.0;
		}
	}

	// move toward target; returns false when arrived
	private boolean moveToTarget() {
		boolean moving = true;
		if (Math.abs(targetX - localX) <= Math.abs(velocityX) && Math.abs(targetY - localY) <= Math.abs(velocityY)) {
			localX = targetX;
			localY = targetY;
			moving = false;
		} else {
			localX += velocityX;
			localY += velocityY;
		}
		x = localX + level.scrollX;
		y = localY + level.scrollY;
		turnBy(turnRate);
		return moving;
	}

	// chase the player: steer sideways, speed up downward, turn toward the player and try to fire;
	// returns false once below the screen
	private boolean chaseTarget() {

		// accelerate toward player with damping

		double pull = (world.player.x - x) * steerGain;
		velocityX = velocityX * 0.98 + pull;
		double maxSpeed = speed * 0.9;
		velocityX = Math.min(velocityX, maxSpeed);
		velocityX = Math.max(velocityX, -maxSpeed);
		velocityY *= 1.01;
		x += velocityX;
		y += velocityY;
		double dy = y - world.player.y;
		double dx = x - world.player.x;
		double dist;
		// compute angle error (handle wrap-around at 180°)
		if ((dist = Math.sqrt(dx * dx + dy * dy)) > 0.0) {
			double angleDiff;
			// Angle error from the agent's heading to the player's direction, with offsets scaled
			// by the graphics scale so the angle matches the screen.
			if ((angleDiff = MathUtil.atan2(dx * gfx.scaleX, dy * gfx.scaleY) - heading) > 180.0) {
				angleDiff -= 360.0;
			}
			if (angleDiff < -180.0) {
				angleDiff += 360.0;
			}
			// Turning is limited to 6 degrees per tick in either direction.
			turnBy(Math.max(Math.min(angleDiff, 6.0), -6.0));
			tryFire(dx, dy, dist);
		}
		// Returning false once the agent is past the bottom edge (800 plus its height) lets the
		// caller end or reset it.
		if (y > 800.0 + height) {
			return false;
		}
		return true;
	}

	// advance straight downward; returns false when off-screen
	public final boolean advanceStraight() {
		y += speed;
		faceTarget();
		if (y > 800.0 + height) {
			return false;
		}
		return true;
	}

	// try to fire at the player from the current position
	private void faceTarget() {
		double dx;
		double dy;
		tryFire(dx = x - world.player.x, dy = y - world.player.y, Math.sqrt(dx * dx + dy * dy));
	}

	// fire a pellet toward the player if cooldown and range allow
	private void tryFire(double dx, double dy, double dist) {
		if (dist > 50.0) {
			if (--fireCountdown < 0) {
				// Only fires while at least 120 units above the player and more than 50 units
				// away.
				if (y < world.player.y - 120.0) {
					fireCountdown = fireReload;
					// Each shot shortens the reload by at least 2 ticks, more when fewer than 6
					// enemies remain, but never below 10.
					fireReload = Math.max(fireReload - Math.max(6 - level.entries.size(), 2), 10);
					// Shot speed grows with distance (divisor from 4 up to 14) and with difficulty
					// (at least 0.4); each velocity component is then clamped to plus or minus 50.
					dist = dist / Math.min(4.0 + dist / 30.0, 14.0) * Math.max(world.difficulty, 0.4) / speedScale;
					if ((dx = -dx / dist) < -50.0) {
						dx = -50.0;
					} else if (dx > 50.0) {
						dx = 50.0;
					}
					if ((dy = -dy / dist) < -50.0) {
						dy = -50.0;
					} else if (dy > 50.0) {
						dy = 50.0;
					}
					world.bullets.add(new Pellet(x, y, shotSprite, shotAnimation, shotType, dx, dy));
					return;
				}
			}
		}
	}
}
