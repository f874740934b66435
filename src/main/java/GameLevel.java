/*
 * Runs a play session as a four-state machine held in state: 0 shows a starfield intro, 1 plays a
 * stage, 2 waits 50 ticks after a clear, 3 waits 100 ticks after the player is lost. enter() loads
 * the intro art; leaving state 0 loads the gameplay sprites, builds the entity containers and
 * calls startLevel(), which each later stage also passes through. update() advances and draw()
 * renders per state, with drawStage() shared by states 1 to 3. While menuOpen is set, both serve
 * the pause carousel instead, whose callbacks change sound settings, resume or quit; exit() keeps
 * the score and releases the loaded IDs.
 */
import java.util.Vector;

final class GameLevel extends Screen implements Tickable {
	/**
	 * Written only by exit(), from the player's score or 0 when no player exists.
	 */
	int savedScore;
	/**
	 * 0 intro, 1 playing, 2 stage cleared, 3 player lost; update() and draw() both switch on it.
	 */
	private int state;
	/**
	 * An angles.clock value; states 0, 2 and 3 move on once the clock reaches it.
	 */
	private int stateDeadline;
	/**
	 * cooldown counts down once per non-busy update and blinks the last life icon; flashTimer
	 * counts down once per drawStage() call and blinks the overlay sprite 368.
	 */
	int cooldown, flashTimer;
	/**
	 * Set by startLevel(); when false, drawStage() draws the backdrop once at the origin instead
	 * of two wrapping copies.
	 */
	private boolean scrolling = false;
	/**
	 * Pixel offset of the backdrop, kept in the range from 0 up to scrollLength by drawStage().
	 */
	private double scrollOffset;
	private double scrollSpeed;
	/**
	 * The height of the loaded backdrop image, so one full wrap is one image.
	 */
	private double scrollLength;
	private Background background;
	private StarField starField;
	EntityList bullets;
	CollisionChecker enemies;
	Sequencer sequencer;
	/**
	 * Index into altResIds of the last mapped variant, or -1 after enter(); it survives stages
	 * that use a plain backdrop.
	 */
	private int lastVariant = -1;
	PlayerState player;
	EntityList effects;
	int stage;
	// pellet speed factor read by PursuitAgent's aim (at least 0.4 there)
	double difficulty = 1.0;
	// background slot per stage, the plain stage backgrounds and the mapped variants
	static int[] cannonFrames = { 373, 374, 375, 376 };
	/**
	 * Indexed by stage % 4, the same index as cannonFrames, so stage 5 loads resIds[1] into slot
	 * 374.
	 */
	static int[] resIds = { R.jar.stage_bg_a, R.jar.stage_bg_b, R.jar.stage_bg_c, R.jar.stage_bg_d };
	/**
	 * Three variants; startLevel() picks one with randomInt(3) and loads it over the stage's plain
	 * image.
	 */
	static Mapping[] altResIds = { new Mapping(0, 0, 1024, 0, 1024, 0, 1024, 0, 0), new Mapping(0, 1024, 0, 0, 0, 1024, 1024, 0, 0), new Mapping(512, 512, 0, 0, 512, 512, 512, 0, 512) };
	// per stage: the first delay, then pairs of wave kind and the delay after it; -1 ends the stage
	static int[][] patterns = { { 40, 0, 250, 3, 200, 1, -1 }, { 40, 0, 200, 2, 150, 1, 150, 3, -1 }, { 40, 1, 120, 0, 250, 2, 150, 3, 100, 1, -1 } };
	// the burst: the frames of the explosion sheet
	static int[][] burstAnimations = { { 0, 1, 2, 3, 4, 5, 6, 7 } };
	/**
	 * These IDs start at slot 275, where update() loads the eight-frame explosion sheet, so index
	 * k here is frame k of that sheet.
	 */
	static int[] burstImageIds = { 275, 276, 277, 278, 279, 280, 281, 282 };

	/**
	 * Prepares the intro: frees slots 1 to 3, draws the wrapped intro text onto the background
	 * when beginBackground() allows, loads the star, player, explosion, boss and shot sprites,
	 * builds a 700-star field and starts the intro loop.
	 */
	public final void enter() {
		menuOpen = false;
		flashTimer = 0;
		lastVariant = -1;
		graphics.release(1);
		graphics.release(2);
		graphics.release(3);
		Angles.reset();
		setHeader(376, R.jar.title_image);
		Angles.reset();
		if (graphics.beginBackground()) {
			graphics.select(frameIds[2]);
			Image lines[];
			// The timer is the wrapped line count times the font's width value plus measure(80);
			// four lines at width 12 give 48 plus measure(80).
			setTimer((lines = angles.get(30).wrap(graphics.scaleX(380), graphics.font)).length * graphics.font.width + graphics.measure(80));
			graphics.drawBatch(lines, graphics.originX, graphics.originY, 3, 0, lines.length);
		}
		// Slots 369 to 372 are the star sprites that draw() picks as frame + 369 for the nearest
		// stars.
		graphics.loadSprite(369, R.jar.star_a);
		graphics.loadSprite(370, R.jar.star_b);
		graphics.loadSprite(371, R.jar.star_c);
		graphics.loadSprite(372, R.jar.star_d);
		graphics.loadSprite(155, R.jar.player_sprite_a);
		graphics.loadSprite(156, R.jar.player_sprite_b);
		graphics.loadSprite(157, R.jar.player_sprite_c);
		graphics.loadSprite(158, R.jar.player_sprite_d);
		graphics.loadSprite(159, R.jar.player_sprite_e);
		graphics.loadSprite(160, R.jar.player_sprite_f);
		graphics.loadSprite(161, R.jar.player_sprite_g);
		graphics.loadSprite(162, R.jar.player_sprite_h);
		graphics.loadSprite(163, R.jar.player_sprite_i);
		graphics.loadSprite(164, R.jar.player_sprite_j);
		graphics.loadSprite(165, R.jar.player_sprite_k);
		graphics.loadSprite(166, R.jar.player_sprite_l);
		graphics.loadSprite(167, R.jar.player_sprite_m);
		graphics.loadSprite(168, R.jar.player_sprite_n);
		graphics.loadSprite(169, R.jar.player_sprite_o);
		graphics.loadSprite(185, R.jar.player_t2_a);
		graphics.loadSprite(186, R.jar.player_t2_b);
		graphics.loadSprite(187, R.jar.player_t2_c);
		graphics.loadSprite(188, R.jar.player_t2_d);
		graphics.loadSprite(189, R.jar.player_t2_e);
		graphics.loadSprite(190, R.jar.player_t2_f);
		graphics.loadSprite(191, R.jar.player_t2_g);
		graphics.loadSprite(192, R.jar.player_t2_h);
		graphics.loadSprite(193, R.jar.player_t2_i);
		graphics.loadSprite(194, R.jar.player_t2_j);
		graphics.loadSprite(195, R.jar.player_t2_k);
		graphics.loadSprite(196, R.jar.player_t2_l);
		graphics.loadSprite(197, R.jar.player_t2_m);
		graphics.loadSprite(198, R.jar.player_t2_n);
		graphics.loadSprite(199, R.jar.player_t2_o);
		graphics.loadSprite(215, R.jar.player_t3_a);
		graphics.loadSprite(216, R.jar.player_t3_b);
		graphics.loadSprite(217, R.jar.player_t3_c);
		graphics.loadSprite(218, R.jar.player_t3_d);
		graphics.loadSprite(219, R.jar.player_t3_e);
		graphics.loadSprite(220, R.jar.player_t3_f);
		graphics.loadSprite(221, R.jar.player_t3_g);
		graphics.loadSprite(222, R.jar.player_t3_h);
		graphics.loadSprite(223, R.jar.player_t3_i);
		graphics.loadSprite(224, R.jar.player_t3_j);
		graphics.loadSprite(225, R.jar.player_t3_k);
		graphics.loadSprite(226, R.jar.player_t3_l);
		graphics.loadSprite(227, R.jar.player_t3_m);
		graphics.loadSprite(228, R.jar.player_t3_n);
		graphics.loadSprite(229, R.jar.player_t3_o);
		graphics.loadSprite(170, R.jar.explosion_a);
		graphics.loadSprite(171, R.jar.explosion_b);
		graphics.loadSprite(172, R.jar.explosion_c);
		graphics.loadSprite(173, R.jar.explosion_d);
		graphics.loadSprite(174, R.jar.explosion_e);
		graphics.loadSprite(175, R.jar.explosion_f);
		graphics.loadSprite(176, R.jar.explosion_g);
		graphics.loadSprite(177, R.jar.explosion_h);
		graphics.loadSprite(178, R.jar.explosion_i);
		graphics.loadSprite(179, R.jar.explosion_j);
		graphics.loadSprite(180, R.jar.explosion_k);
		graphics.loadSprite(181, R.jar.explosion_l);
		graphics.loadSprite(182, R.jar.explosion_m);
		graphics.loadSprite(183, R.jar.explosion_n);
		graphics.loadSprite(184, R.jar.explosion_o);
		graphics.loadSprite(200, R.jar.boss_enemy_a);
		graphics.loadSprite(201, R.jar.boss_enemy_b);
		graphics.loadSprite(202, R.jar.boss_enemy_c);
		graphics.loadSprite(203, R.jar.boss_enemy_d);
		graphics.loadSprite(204, R.jar.boss_enemy_e);
		graphics.loadSprite(205, R.jar.boss_enemy_f);
		graphics.loadSprite(206, R.jar.boss_enemy_g);
		graphics.loadSprite(207, R.jar.boss_enemy_h);
		graphics.loadSprite(208, R.jar.boss_enemy_i);
		graphics.loadSprite(209, R.jar.boss_enemy_j);
		graphics.loadSprite(210, R.jar.boss_enemy_k);
		graphics.loadSprite(211, R.jar.boss_enemy_l);
		graphics.loadSprite(212, R.jar.boss_enemy_m);
		graphics.loadSprite(213, R.jar.boss_enemy_n);
		graphics.loadSprite(214, R.jar.boss_enemy_o);
		graphics.loadSprite(230, R.jar.player_shot_a);
		graphics.loadSprite(231, R.jar.player_shot_b);
		graphics.loadSprite(232, R.jar.player_shot_c);
		graphics.loadSprite(233, R.jar.player_shot_d);
		graphics.loadSprite(234, R.jar.player_shot_e);
		graphics.loadSprite(235, R.jar.player_shot_f);
		graphics.loadSprite(236, R.jar.player_shot_g);
		graphics.loadSprite(237, R.jar.player_shot_h);
		graphics.loadSprite(238, R.jar.player_shot_i);
		graphics.loadSprite(239, R.jar.player_shot_j);
		graphics.loadSprite(240, R.jar.player_shot_k);
		graphics.loadSprite(241, R.jar.player_shot_l);
		graphics.loadSprite(242, R.jar.player_shot_m);
		graphics.loadSprite(243, R.jar.player_shot_n);
		graphics.loadSprite(244, R.jar.player_shot_o);
		starField = new StarField();
		starField.init(700);
		sounds.stopAll();
		sounds.playLoop(2, 1);
		stateDeadline = angles.clock + 450;
		cooldown = 0;
		// state is set last, after every resource the intro draws is in place.
		state = 0;
	}

	public final void update() {
		// While the pause menu is open the game is frozen: only widgets update, and the cooldown
		// does not count down.
		if (menuOpen) {
			if (!canvas.busy) updateWidgets();
		} else {
			switch (state) {
				case 0:
					repaint = true;
					updateTransition();
					// The offset wraps at 1.0, so 0.98 plus a speed of 0.05 becomes 0.03 and the
					// stars loop instead of running out.
					starField.offset += starField.speed;
					if (starField.offset >= 1.0) starField.offset -= 1.0;
					// The exit check waits while the canvas is busy, so a press made then is not
					// acted on.
					if (canvas.busy) return;
					// The intro ends on a fresh press of fire or bomb, or when the 450-tick
					// deadline set in enter() runs out.
					if (angles.fireKey == 1 || angles.bomb == 1 || stateDeadline <= angles.clock) {
						// The intro background and music are freed before the gameplay sprite
						// sheets and tile set are loaded into their slots.
						graphics.release(Gfx.BACKGROUND);
						sounds.stopAll();
						graphics.loadSpriteSheet(12, 5, R.jar.starfield_graphics);
						graphics.loadSpriteSheet(17, 2, R.jar.ship_layer_graphics);
						graphics.loadSpriteSheet(19, 3, R.jar.thruster_graphics);
						graphics.loadSprite(22, R.jar.health_icon);
						graphics.loadSprite(23, R.jar.pause_icon_a);
						graphics.loadSprite(24, R.jar.pause_icon_b);
						graphics.loadSprite(38, R.jar.volume_high);
						graphics.loadSprite(39, R.jar.volume_low);
						graphics.loadSpriteSheet(247, 12, R.jar.rocket_graphics);
						graphics.loadSprite(259, R.jar.weapon_marker);
						graphics.loadSprite(260, R.jar.powerup_icon_a);
						graphics.loadSpriteSheet(261, 14, R.jar.muzzle_flash_graphics);
						graphics.loadSpriteSheet(275, 8, R.jar.explosion_graphics);
						graphics.loadFramed(283, 8, R.jar.explosion_graphics, new Mapping(512, 512, 0, 0, 1024, 0, 1024, 0, 1024));
						graphics.loadSprite(366, R.jar.player_lives_icon);
						graphics.loadSprite(246, R.jar.score_icon);
						graphics.loadSprite(245, R.jar.coin_icon);
						graphics.loadSprite(368, R.jar.flash_overlay);
						graphics.loadSprite(367, R.jar.message_a);
						graphics.loadSprite(378, R.jar.bottom_bar);
						defineTileSet();
						graphics.loadSpriteSheet(25, 10, R.jar.hud_graphics_a);
						graphics.loadSprite(35, R.jar.hud_icon_a);
						graphics.loadSprite(36, R.jar.hud_icon_b);
						graphics.loadSprite(37, R.jar.hud_icon_c);
						defineEnemySprites();
						// The containers and player must exist before startLevel(), which clears
						// and resets each of them.
						background = new Background();
						bullets = new EntityList();
						enemies = new CollisionChecker();
						sequencer = new Sequencer();
						effects = new EntityList();
						player = new PlayerState();
						canvas.clear();
						// speedScale starts at 1.0 here and shrinks by 0.965 per cleared stage in
						// state 2, so after two clears it is about 0.931.
						speedScale = 1.0;
						stage = 0;
						startLevel();
					}
					// Returning here skips the cooldown decrement at the end of update().
					return;
				case 1:
					if (canvas.busy) break;
					boolean stageDone;
					// The sequencer, effects, enemies and player are all updated before the
					// collision check, so hits use this tick's positions.
					sequencer.tick();
					sequencer.update();
					effects.updateAll();
					enemies.update();
					player.update();
					enemies.checkCollisions();
					{
						int i;
						// With enemies on screen the stage can't be done; with none left it is
						// done only once the sequencer's delay has gone negative.
						if ((i = sequencer.entries.size()) > 0) {
							// newest enemies first; a kill ends the scan for this tick
							hits:
							for (i--; i >= 0; i--) {
								MovingEntity enemy;
								// Enemies already at zero health are skipped, so a bomb can't be
								// spent on them.
								if ((enemy = (MovingEntity) sequencer.entries.elementAt(i)).health > 0) {
									Level enemyArea = enemy.getBounds();
									Vector items = effects.entries;
									for (int j = 0; j < items.size(); j++) {
										Object item;
										// Only Bomb entries in the effects list are tested, as
										// Shot for their id and position.
										if ((item = items.elementAt(j)) instanceof Bomb) {
											Shot bomb = (Shot) item;
											if (enemyArea.hitBy(bomb.getId())) {
												// Each hitting bomb takes one from hitsLeft; an
												// enemy with hitsLeft 3 survives two bombs with
												// sparks and dies on the third.
												if (--enemy.hitsLeft <= 0) {
													enemy.onDestroyed();
													// Removing index i is done while walking downward,
													// so indexes still to visit are not shifted; the
													// labelled break then leaves both loops.
													sequencer.entries.removeElementAt(i);
													bomb.deactivate();
													break hits;
												}
												// A hit that does not kill gives six sparks of speed
												// 1 and kind 0 at the bomb, and the bomb is spent
												// either way.
												spawnParticles(bomb.x, bomb.y, 6, 1, 0);
												bomb.deactivate();
											}
										}
									}
								}
							}
							stageDone = false;
						} else {
							stageDone = sequencer.delay < 0;
						}
					}
					// The loss check runs after this one, so if the stage clears and the player is
					// lost in the same tick, state ends as 3.
					if (stageDone) {
						state = 2;
						stateDeadline = angles.clock + 50;
					}
					if (player.lifeState() == 2) {
						state = 3;
						stateDeadline = angles.clock + 100;
						// Slot 367 is reloaded here because draw() overlays it in state 3.
						graphics.loadSprite(367, R.jar.message_a);
						sounds.playSound(10);
					}
					// Bullets, which also hold the bursts and sparks, update last.
					bullets.updateAll();
					// A pause value of 2 opens the menu; the tick's world update has already been
					// done.
					if (angles.pause == 2) showPauseMenu();
					break;
				case 2:
					// The world keeps moving during the 50-tick wait, but bombs are not checked
					// and a loss no longer changes state.
					if (canvas.busy) break;
					sequencer.tick();
					sequencer.update();
					effects.updateAll();
					enemies.update();
					player.update();
					enemies.checkCollisions();
					bullets.updateAll();
					if (angles.clock >= stateDeadline) {
						canvas.clear();
						speedScale *= 0.965;
						// The finished stage's slot is freed before stage++ so startLevel() can
						// load the next backdrop; after stage 3 slot 376 is freed and slot 373
						// loaded.
						graphics.release(cannonFrames[stage % 4]);
						stage++;
						startLevel();
					}
					if (angles.pause == 2) showPauseMenu();
					break;
				case 3:
					if (canvas.busy) break;
					// The player is not updated here, and drawStage() skips drawing it in this
					// state.
					sequencer.tick();
					sequencer.update();
					effects.updateAll();
					enemies.update();
					bullets.updateAll();
					if (angles.clock >= stateDeadline) {
						// After the 100-tick wait the next screen is 9 when the score reaches
						// Tuning.thresholds[5], else 2.
						if (player.score < Tuning.thresholds[5]) switchTo(2);
						else switchTo(9);
						return;
					}
					break;
			}
			// The cooldown only counts down while the canvas is not busy; it also drives the
			// life-icon blink in drawStage().
			if (!canvas.busy && cooldown > 0) cooldown--;
		}
	}

	/**
	 * Loads 15 plain tiles at 291 to 305, then the same 15 images again under four mappings into
	 * blocks of 15 IDs, from 306 up to 365; releaseTileSet() frees the same five blocks.
	 */
	public static void defineTileSet() {
		graphics.loadSprite(291, R.jar.bg_tile_a);
		graphics.loadSprite(292, R.jar.bg_tile_b);
		graphics.loadSprite(293, R.jar.bg_tile_c);
		graphics.loadSprite(294, R.jar.bg_tile_d);
		graphics.loadSprite(295, R.jar.bg_tile_e);
		graphics.loadSprite(296, R.jar.bg_tile_f);
		graphics.loadSprite(297, R.jar.bg_tile_g);
		graphics.loadSprite(298, R.jar.bg_tile_h);
		graphics.loadSprite(299, R.jar.bg_tile_i);
		graphics.loadSprite(300, R.jar.bg_tile_j);
		graphics.loadSprite(301, R.jar.bg_tile_k);
		graphics.loadSprite(302, R.jar.bg_tile_l);
		graphics.loadSprite(303, R.jar.bg_tile_m);
		graphics.loadSprite(304, R.jar.bg_tile_n);
		graphics.loadSprite(305, R.jar.bg_tile_o);
		// Each mapping is shared by the 15 loads that follow it and replaced before the next
		// block.
		Mapping mapping = new Mapping(0, 1024, 0, 1024, 0, 0, 0, 1024, 0);
		graphics.loadMapped(306, R.jar.bg_tile_a, mapping);
		graphics.loadMapped(307, R.jar.bg_tile_b, mapping);
		graphics.loadMapped(308, R.jar.bg_tile_c, mapping);
		graphics.loadMapped(309, R.jar.bg_tile_d, mapping);
		graphics.loadMapped(310, R.jar.bg_tile_e, mapping);
		graphics.loadMapped(311, R.jar.bg_tile_f, mapping);
		graphics.loadMapped(312, R.jar.bg_tile_g, mapping);
		graphics.loadMapped(313, R.jar.bg_tile_h, mapping);
		graphics.loadMapped(314, R.jar.bg_tile_i, mapping);
		graphics.loadMapped(315, R.jar.bg_tile_j, mapping);
		graphics.loadMapped(316, R.jar.bg_tile_k, mapping);
		graphics.loadMapped(317, R.jar.bg_tile_l, mapping);
		graphics.loadMapped(318, R.jar.bg_tile_m, mapping);
		graphics.loadMapped(319, R.jar.bg_tile_n, mapping);
		graphics.loadMapped(320, R.jar.bg_tile_o, mapping);
		mapping = new Mapping(819, 0, 0, 204, 0, 716, 1024, 0, 819);
		graphics.loadMapped(321, R.jar.bg_tile_a, mapping);
		graphics.loadMapped(322, R.jar.bg_tile_b, mapping);
		graphics.loadMapped(323, R.jar.bg_tile_c, mapping);
		graphics.loadMapped(324, R.jar.bg_tile_d, mapping);
		graphics.loadMapped(325, R.jar.bg_tile_e, mapping);
		graphics.loadMapped(326, R.jar.bg_tile_f, mapping);
		graphics.loadMapped(327, R.jar.bg_tile_g, mapping);
		graphics.loadMapped(328, R.jar.bg_tile_h, mapping);
		graphics.loadMapped(329, R.jar.bg_tile_i, mapping);
		graphics.loadMapped(330, R.jar.bg_tile_j, mapping);
		graphics.loadMapped(331, R.jar.bg_tile_k, mapping);
		graphics.loadMapped(332, R.jar.bg_tile_l, mapping);
		graphics.loadMapped(333, R.jar.bg_tile_m, mapping);
		graphics.loadMapped(334, R.jar.bg_tile_n, mapping);
		graphics.loadMapped(335, R.jar.bg_tile_o, mapping);
		mapping = new Mapping(1024, 512, 1024, 921, 1024, 0, 0, 204, 1024);
		graphics.loadMapped(336, R.jar.bg_tile_a, mapping);
		graphics.loadMapped(337, R.jar.bg_tile_b, mapping);
		graphics.loadMapped(338, R.jar.bg_tile_c, mapping);
		graphics.loadMapped(339, R.jar.bg_tile_d, mapping);
		graphics.loadMapped(340, R.jar.bg_tile_e, mapping);
		graphics.loadMapped(341, R.jar.bg_tile_f, mapping);
		graphics.loadMapped(342, R.jar.bg_tile_g, mapping);
		graphics.loadMapped(343, R.jar.bg_tile_h, mapping);
		graphics.loadMapped(344, R.jar.bg_tile_i, mapping);
		graphics.loadMapped(345, R.jar.bg_tile_j, mapping);
		graphics.loadMapped(346, R.jar.bg_tile_k, mapping);
		graphics.loadMapped(347, R.jar.bg_tile_l, mapping);
		graphics.loadMapped(348, R.jar.bg_tile_m, mapping);
		graphics.loadMapped(349, R.jar.bg_tile_n, mapping);
		graphics.loadMapped(350, R.jar.bg_tile_o, mapping);
		mapping = new Mapping(0, 0, 0, 512, 512, 0, 1024, 0, 1024);
		graphics.loadMapped(351, R.jar.bg_tile_a, mapping);
		graphics.loadMapped(352, R.jar.bg_tile_b, mapping);
		graphics.loadMapped(353, R.jar.bg_tile_c, mapping);
		graphics.loadMapped(354, R.jar.bg_tile_d, mapping);
		graphics.loadMapped(355, R.jar.bg_tile_e, mapping);
		graphics.loadMapped(356, R.jar.bg_tile_f, mapping);
		graphics.loadMapped(357, R.jar.bg_tile_g, mapping);
		graphics.loadMapped(358, R.jar.bg_tile_h, mapping);
		graphics.loadMapped(359, R.jar.bg_tile_i, mapping);
		graphics.loadMapped(360, R.jar.bg_tile_j, mapping);
		graphics.loadMapped(361, R.jar.bg_tile_k, mapping);
		graphics.loadMapped(362, R.jar.bg_tile_l, mapping);
		graphics.loadMapped(363, R.jar.bg_tile_m, mapping);
		graphics.loadMapped(364, R.jar.bg_tile_n, mapping);
		graphics.loadMapped(365, R.jar.bg_tile_o, mapping);
	}

	/**
	 * Each range here covers 15 IDs, matching one block loaded by defineTileSet().
	 */
	public static void releaseTileSet() {
		graphics.releaseRange(291, 305);
		graphics.releaseRange(306, 320);
		graphics.releaseRange(321, 335);
		graphics.releaseRange(336, 350);
		graphics.releaseRange(351, 365);
	}

	/**
	 * The three sheets fill 40 to 141 back to back (35, 35 and 32 frames), the ten bullets fill
	 * 142 to 151, and mapped copies of sheet b and the small explosion sheet start at 379 and 414.
	 */
	public static void defineEnemySprites() {
		graphics.loadSpriteSheet(40, 35, R.jar.enemy_sprite_sheet_a);
		graphics.loadSpriteSheet(75, 35, R.jar.enemy_sprite_sheet_b);
		graphics.loadSpriteSheet(110, 32, R.jar.enemy_sprite_sheet_c);
		graphics.loadSprite(142, R.jar.bullet_a);
		graphics.loadSprite(143, R.jar.bullet_b);
		graphics.loadSprite(144, R.jar.bullet_c);
		graphics.loadSprite(145, R.jar.bullet_d);
		graphics.loadSprite(146, R.jar.bullet_e);
		graphics.loadSprite(147, R.jar.bullet_f);
		graphics.loadSprite(148, R.jar.bullet_g);
		graphics.loadSprite(149, R.jar.bullet_h);
		graphics.loadSprite(150, R.jar.bullet_i);
		graphics.loadSprite(151, R.jar.bullet_j);
		graphics.loadSpriteSheet(152, 3, R.jar.small_explosion_sprite_sheet);
		Mapping mapping = new Mapping(1024, 512, 512, 0, 0, 0, 0, 0, 512);
		graphics.loadFramed(379, 35, R.jar.enemy_sprite_sheet_b, mapping);
		graphics.loadFramed(414, 3, R.jar.small_explosion_sprite_sheet, mapping);
	}

	/**
	 * Sheets are freed by their first ID and bullets by range, mirroring defineEnemySprites().
	 */
	public static void releaseEnemySprites() {
		graphics.release(40);
		graphics.release(75);
		graphics.release(110);
		graphics.releaseRange(142, 151);
		graphics.release(152);
		graphics.release(379);
		graphics.release(414);
	}

	/**
	 * Builds a four-item carousel: the first entry, a two-way sound mode toggle, a ten-step volume
	 * and the last entry; it then stops all sound and plays sound 8.
	 */
	private void showPauseMenu() {
		menuOpen = true;
		ItemCarousel carousel;
		(carousel = createCarousel(6, (graphics.height << 2) / 5, this)).addItem(new CarouselItem(angles.get(25), itemBackgrounds));
		int i;
		// With sound effects off the toggle starts on its second choice, whatever config.mode
		// holds.
		if (!sounds.sfxEnabled) i = 1;
		else i = config.mode;
		carousel.addItem(new CarouselItem(new Image[] { angles.get(10), angles.get(11) }, altPalette, true, i));
		// The starting step is volume / 10 - 1, floored at 0, so volume 70 starts on step 6 and
		// volume 5 on step 0.
		carousel.addItem(new CarouselItem(new Image[] { angles.get(12), angles.get(13), angles.get(14), angles.get(15), angles.get(16), angles.get(17), angles.get(18), angles.get(19), angles.get(20), angles.get(21) }, altPalette, false, Math.max(sounds.volume / 10 - 1, 0)));
		carousel.addItem(new CarouselItem(angles.get(26), itemBackgrounds));
		carousel.select(0);
		graphics.flush();
		setTimer(carousel.itemSpacing + graphics.measure(100));
		addWidget(carousel);
		carousel.onDraw();
		sounds.stopAll();
		sounds.playSound(8);
	}

	/**
	 * The player's score is kept in savedScore before the player is dropped. It is 0 when no game
	 * was ever started.
	 */
	public final void exit() {
		// A null player means update() never left the intro.
		if (player != null) {
			savedScore = player.score;
			player = null;
		} else {
			savedScore = 0;
		}
		bullets = null;
		enemies = null;
		sequencer = null;
		effects = null;
		background = null;
		starField = null;
		// These releases mirror the IDs loaded in enter(), in update() state 0, in
		// defineTileSet() and in defineEnemySprites().
		graphics.release(12);
		graphics.release(17);
		graphics.release(19);
		graphics.releaseRange(22, 24);
		graphics.releaseRange(38, 39);
		graphics.release(25);
		graphics.releaseRange(35, 37);
		releaseEnemySprites();
		graphics.releaseRange(155, 184);
		graphics.releaseRange(185, 214);
		graphics.releaseRange(215, 244);
		graphics.release(247);
		graphics.releaseRange(259, 260);
		graphics.release(261);
		graphics.release(275);
		graphics.release(283);
		releaseTileSet();
		graphics.release(366);
		graphics.release(246);
		graphics.release(245);
		graphics.release(367);
		graphics.release(368);
		graphics.release(373);
		graphics.release(374);
		graphics.release(375);
		graphics.release(376);
		graphics.release(378);
		graphics.releaseRange(369, 372);
		Angles.reset();
		// Music loop 1 starts only when leaving for screen 2 or 9.
		if (nextScreen == 2 || nextScreen == 9) {
			sounds.stopAll();
			sounds.playLoop(1, -1);
		}
		graphics.resetView(graphics.width, graphics.height);
	}

	public final void pause() {}

	public final void resume() {}

	/**
	 * Draws the menu over a fresh stage frame when repaint is set, or the starfield in state 0, or
	 * the stage, with the loss message on top in state 3.
	 */
	public final void draw() {
		float globalX, globalY;
		StarField field;
		if (menuOpen) {
			if (repaint) {
				drawStage();
				Screen.present(Screen.viewWidth, Screen.viewX, Screen.viewY);
			}
			drawWidgets();
		} else {
			switch (state) {
				case 0:
					field = starField;
					globalX = StarField.graphics.originX;
					globalY = StarField.graphics.originY;
					for (int i = 0; i < field.count; i++) {
						float depth;
						// Stars are drawn only while offset-relative depth is strictly between 0
						// and 1; smaller depth is nearer and spreads further from the origin by
						// 200 / depth.
						if ((depth = field.depths[i] - field.offset) > 0.0) {
							if (depth < 1.0) {
								float scale;
								float sx = globalX +
										field.xs[i] * (scale = 200 / depth);
								float sy = globalY + field.ys[i] * scale;
								int brightness;
								// Brightness is 320 - 256 * depth, floored at 1: depth 0.5 gives
								// 192, plotted as a palette point; depth 0.2 gives 268, drawn as a
								// sprite.
								int paletteIndex = (brightness = (int) (320 - 256 * depth)) > 1 ? brightness : 1;
								if (paletteIndex < 256) {
									StarField.graphics.setColor(field.palette[paletteIndex]);
									StarField.graphics.plot(sx, sy);
								} else {
									// The index above 256 is divided by 32 and capped at 3, so 268
									// gives frame 0 (sprite 369) and depth 0.05, giving 307, gives
									// frame 1 (sprite 370).
									int frame = (paletteIndex -= 256) >> 5;
									frame = frame < 3 ? frame : 3;
									StarField.graphics.drawSprite(frame + 369, (int) sx, (int) sy, 3);
								}
							}
						}
					}
					break;
				case 1:
				case 2:
					drawStage();
					break;
				case 3:
					drawStage();
					graphics.drawSprite(367, graphics.originX, graphics.originY, 3);
					break;
			}
		}
	}

	private void drawStage() {
		// Two copies one image height apart make a seamless loop: with scrollLength 640 and offset
		// 100 they land at -540 and 100.
		if (scrolling) {
			graphics.drawImage(graphics.currentSprite, 0, (int) (scrollOffset - scrollLength));
			graphics.drawImage(graphics.currentSprite, 0, (int) scrollOffset);
			// The scroll advances per drawn frame, not per update.
			scrollOffset += scrollSpeed;
			if (scrollOffset >= scrollLength) scrollOffset -= scrollLength;
		} else {
			graphics.drawImage(graphics.currentSprite, 0, 0);
		}
		// Order is the draw order: backdrop, background, sequencer, enemies, effects, player,
		// bullets, then the overlay and HUD on top.
		background.tick();
		background.draw();
		sequencer.draw();
		enemies.draw();
		effects.drawAll();
		if (state != 3) player.draw();
		bullets.drawAll();
		// The pre-decrement shows the overlay while bit 8 of the new value is clear, so it blinks
		// in eight-step spans, visible for values 0 to 7.
		if (flashTimer > 0) if ((--flashTimer & 8) == 0) graphics.drawSprite(368, graphics.originX, graphics.originY, 3);
		int centerY, hudY;
		graphics.select(frameIds[0]);
		// hudY is at least measure(15) and at least half the font width plus measure(3), so a
		// larger font pushes the HUD down.
		hudY = Math.max(graphics.measure(15), (graphics.font.width >> 1) + graphics.measure(3));
		// Icons step by the life icon's width plus one pixel.
		centerY = graphics.imageWidth(366) + 1;
		int iconX = graphics.scaleX(16);
		// the last life icon blinks while the cooldown runs
		for (int shown = 0; shown < player.lives && shown < 5; iconX += centerY) {
			// At most five icons are drawn, and the last one is hidden for four of every eight
			// cooldown counts.
			if (shown < player.lives - 1 || (cooldown & 4) == 0) graphics.drawSprite(366, iconX, hudY, 6);
			shown++;
		}
		int textY = graphics.rowFor(hudY);
		graphics.drawIcon(245, 235, textY);
		graphics.drawText(new Image(String.valueOf(player.score)), 245, textY);
		graphics.drawIcon(246, 432, textY);
		// The stage number is shown counting from 1.
		graphics.drawText(new Image(String.valueOf(stage + 1)), 442, textY);
		graphics.drawSprite(378, 0, graphics.height, 36);
	}

	/**
	 * Codes 0 and 13 do nothing; 1 and 2 set config.mode to 0 or 1 and stop the music; any other
	 * code k sets volume (k - 2) * 10 when k - 2 is 1 to 10, so 5 gives 30.
	 */
	public final boolean onDirectionKey(int keyMsg) {
		switch (keyMsg) {
			case 0:
			case 13:
				break;
			case 1:
			case 2:
				config.mode = keyMsg - 1;
				sounds.stopMusic();
				break;
			default:
				int level;
				if ((level = keyMsg - 2) > 0 && level <= 10) sounds.setVolume(level * 10);
				break;
		}
		return false;
	}

	/**
	 * Choice 0 resumes play, restarting the stage's music when mode is 0; choice 13 switches to
	 * screen 2 and then falls through to return false like any other choice.
	 */
	public final boolean onItemChosen(ItemCarousel menu, int cmd) {
		switch (cmd) {
			case 0:
				if (config.mode == 0) sounds.playLoop(pickTrack(), -1);
				menu.visible = false;
				menuOpen = false;
				repaint = true;
				return true;
			case 13:
				switchTo(2);
			default:
				return false;
		}
	}

	/**
	 * Returns false, leaving the back and fire keys unconsumed here.
	 */
	public final boolean onBackKey() {
		return false;
	}

	public final boolean onFireKey(int keyMsg) {
		return false;
	}

	public final int pickTrack() {
		// Phase 2 of the sequencer uses track 6; otherwise stages cycle tracks 3, 4, 5, so stage 4
		// plays track 4.
		return sequencer.phase == 2 ? 6 : 3 + stage % 3;
	}

	public final void release() {}

	/**
	 * Loads the stage backdrop, restarts scrolling, sets the stage's wave pattern, empties every
	 * container, resets the player and enters state 1; callers must have created the containers
	 * first.
	 */
	private void startLevel() {
		int frameId = cannonFrames[stage % 4];
		// Stages 0 to 3 always use the plain image; later stages use it when randomInt(10) is
		// below 4, else a mapped variant.
		if (stage < resIds.length || angles.randomInt(10) < 4) graphics.loadSprite(frameId, resIds[stage % 4]);
		else {
			int choice;
			// avoid picking the same variant twice in a row
			if ((choice = angles.randomInt(3)) == lastVariant) {
				// A repeated pick moves to the next variant, so when lastVariant is 2 a pick of 2
				// becomes 0.
				choice = (choice + 1) % 3;
			}
			lastVariant = choice;
			graphics.loadMapped(frameId, resIds[stage % 4], altResIds[choice]);
		}
		scrollLength = graphics.imageHeight(frameId);
		graphics.currentSprite = frameId;
		scrolling = true;
		scrollOffset = 0.0;
		scrollSpeed = 0.5;
		background.setRows(200);
		sequencer.entries.removeAllElements();
		// Patterns cycle every three stages while backdrops cycle every four, so the same pair
		// recurs only every twelve stages.
		sequencer.pattern = patterns[stage % patterns.length];
		sequencer.cursor = 0;
		// The first entry is the opening delay, and the cursor moves past it to the first wave
		// entry.
		sequencer.delay = sequencer.pattern[sequencer.cursor++];
		enemies.entries.removeAllElements();
		bullets.entries.removeAllElements();
		effects.entries.removeAllElements();
		player.reset();
		state = 1;
		sounds.stopAll();
		sounds.playSound(7);
		if (config.mode == 0) {
			int i;
			// In mode 0, stages whose number mod 19 is 3, 7, 11, 15 or 18 play track 6; others use
			// pickTrack().
			switch (stage % 19) {
				case 3:
				case 7:
				case 11:
				case 15:
				case 18:
					i = 6;
					break;
				default:
					i = pickTrack();
					break;
			}
			if (sounds.musicOn) sounds.playLoop(i, -1);
			else sounds.playDelayed(1645L, i);
		}
	}

	private void spawnBurst(double x, double y) {
		// Bursts go into the bullets list, so they update and draw with the bullets, after the
		// player.
		bullets.add(new SlowAnimatedSprite(x, y, burstAnimations, burstImageIds));
	}

	private void spawnParticles(double x, double y, int count, int speed, int kind) {
		for (int idx = 0; idx < count; idx++) {
			// Each spark starts at angles.random() times 360, with the given speed and kind.
			bullets.add(new Spark(x, y, angles.random() * 360, speed, kind));
		}

	}

	/**
	 * A burst plus 32 kind-2 sparks at speed 0 and 12 kind-1 sparks at speed 1, the most of any
	 * explosion here.
	 */
	public final void explodeLarge(double x, double y) {
		spawnBurst(x, y);
		spawnParticles(x, y, 32, 0, 2);
		spawnParticles(x, y, 12, 1, 1);
	}

	public final void explodeSmall(double x, double y) {
		spawnBurst(x, y);
		spawnParticles(x, y, 8, 0, 1);
	}

	public final void explodeMedium(double x, double y) {
		spawnBurst(x, y);
		spawnParticles(x, y, 16, 0, 1);
	}

	public final void explodeShower(double x, double y) {
		spawnBurst(x, y);
		spawnParticles(x, y, 24, 0, 2);
	}

	/**
	 * A burst with 32 kind-3 sparks at speed 0 and 16 kind-2 sparks at speed 1.
	 */
	public final void explodeRing(double x, double y) {
		spawnBurst(x, y);
		spawnParticles(x, y, 32, 0, 3);
		spawnParticles(x, y, 16, 1, 2);
	}

	/**
	 * Sparks only, with no burst: eight of kind 0 at speed 0.
	 */
	public final void puffSmoke(double x, double y) {
		spawnParticles(x, y, 8, 0, 0);
	}
}
