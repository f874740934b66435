/*
 * Tests drive one shared headless MIDlet tick by tick, each first switching screens through Game's
 * helpers instead of relying on where an earlier test stopped. They place bombs, drifters and
 * attackers straight into the level's lists and check fields after set tick counts, so those
 * counts are the timings being tested.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

// the intro, a stage in play, the stage flow, and the rules they rest on
public class GameTest {
	/**
	 * Game.start skips the launch once the MIDlet is up, so every test class shares one instance.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	/**
	 * Builds a shot from the player's animations and shot type at any spot, so a test can put it
	 * on a target or at the field's edge.
	 */
	static Bomb bomb(double x, double y) {
		return new Bomb(x, y, PlayerState.bombAnimations, PlayerState.bombImageIds, Actor.shotType, 0, -18);
	}

	@Test
	public void introShowsItsTextUntilFireThenStartsStageOne() throws Exception {
		Game.menu(0);
		// Item 0 opens the intro, and the wipe ticks finish the transition so Screen.current is
		// the level.
		Game.fire();
		Game.ticks(2 * Gfx.WIPE);
		GameLevel game = (GameLevel) Screen.current;
		assertNotNull(Entity.gfx.images[Gfx.BACKGROUND]);
		assertNull(game.player);
		// The second fire skips the intro: the player appears on stage 0, the background is
		// unloaded and the first cannon frame loaded.
		Game.fire();
		assertNotNull(game.player);
		assertEquals(0, game.stage);
		assertNull(Entity.gfx.images[Gfx.BACKGROUND]);
		assertNotNull(Entity.gfx.images[GameLevel.cannonFrames[0]]);
	}

	@Test
	public void introEndsAfter450Ticks() {
		GameLevel game = (GameLevel) Game.go(8);
		// Subtracting elapsed brings the total to 450 whatever the transition already used, so the
		// next tick is the one that ends the intro.
		Game.ticks(450 - game.elapsed);
		assertNull(game.player);
		Game.ticks(1);
		assertNotNull(game.player);
	}

	@Test
	public void shipMovesAndFiresAndShotsEndOutsideTheField() throws Exception {
		GameLevel game = Game.play();
		double x = game.player.x;
		Game.press(Canvas.RIGHT, 1);
		assertTrue(game.player.x > x);
		Game.fire();
		assertTrue(game.effects.entries.lastElement() instanceof Bomb);
		// One tick after being placed here the shot must be inactive.
		Bomb out = bomb(240, 5);
		game.effects.add(out);
		Game.ticks(1);
		assertFalse(out.active);
	}

	@Test
	public void driftersHitTheShipUnlessItIsInvincible() throws Exception {
		GameLevel game = Game.play();
		PlayerState player = game.player;
		// A drifter on the ship hits it in the next tick, which costs a life, starts invincibility
		// and cooldown, and removes the drifter; a second one during invincibility changes
		// nothing.
		Drifter drifter = new Drifter(player.x, player.y, 0);
		game.enemies.add(drifter);
		Game.ticks(1);
		assertEquals(2, player.lives);
		assertTrue(player.invincibleTime > 0 && game.cooldown > 0);
		assertFalse(game.enemies.entries.contains(drifter));
		drifter = new Drifter(player.x, player.y, 0);
		game.enemies.add(drifter);
		Game.ticks(1);
		assertEquals(2, player.lives);
		assertTrue(game.enemies.entries.contains(drifter));
	}

	@Test
	public void aHitTakesOneFromHitsLeftAndAKillExplodesScoresAndEndsTheScan() throws Exception {
		GameLevel game = Game.play();
		// Both attackers share a spot and both bombs overlap them; older still has 2 hits left
		// after the first tick, so that tick scores only the kill of newer (300, its last
		// argument) and the scan stops there.
		Attacker older = new Attacker(240, 300, 270, 0, 0, 0, 75, 3, 2, 300);
		Attacker newer = new Attacker(240, 300, 270, 0, 0, 0, 75, 3, 1, 300);
		game.sequencer.add(older);
		game.sequencer.add(newer);
		game.effects.add(bomb(240, 310));
		game.effects.add(bomb(240, 310));
		Game.ticks(1);
		assertFalse(game.sequencer.entries.contains(newer));
		assertEquals(2, older.hitsLeft);
		assertEquals(300, game.player.score);
		assertTrue(game.bullets.entries.toString(), contains(game.bullets, SlowAnimatedSprite.class) && contains(game.bullets, FloatingScore.class));
		// The second tick lets the other bomb hit older: 2 becomes 1, it survives and throws
		// sparks.
		Game.ticks(1);
		assertEquals(1, older.hitsLeft);
		assertTrue(game.sequencer.entries.contains(older));
		assertTrue(contains(game.bullets, Spark.class));
	}

	/**
	 * False on an empty list; any entry of the type, subclasses included, counts.
	 */
	static boolean contains(EntityList list, Class type) {
		for (int i = 0; i < list.entries.size(); i++) if (type.isInstance(list.entries.elementAt(i))) return true;
		return false;
	}

	@Test
	public void agentsFlyStraightScriptedChaseAndFormation() throws Exception {
		GameLevel game = Game.play();
		Attacker straight = new Attacker(100, 845, 270, 10, 0, 0, 75, 3, 1, 300);
		Attacker sweep = new Attacker(100, 100, 0, 7, 0, 0, 379, 1, 1, 150);
		sweep.setPath(new double[] { 14, 0, 0 }, 0);
		Attacker chase = new Attacker(100, 100, 270, 6, 0, 0, 110, 2, 2, 200);
		// the formation flies its path, goes to its spot and hovers there
		Attacker member = new Attacker(240, 100, 270, 6, 300, 200, 40, 0, 1, 100);
		member.setPath(new double[] { 12, 0, 0 }, 0);
		game.sequencer.add(straight);
		game.sequencer.add(sweep);
		game.sequencer.add(chase);
		game.sequencer.add(member);
		// a chaser above the ship heading 30 turns the short way, down through 0, not up
		Attacker turner = new Attacker(game.player.x, 100, 30, 6, 0, 0, 110, 2, 2, 200);
		game.sequencer.add(turner);
		Game.ticks(4);
		assertEquals(0, turner.frame);
		assertFalse(straight.active);
		assertFalse(sweep.active);
		assertTrue(chase.x > 100 && chase.y > 100);
		Game.ticks(30);
		assertEquals(0, member.state);
		assertEquals(1, member.animation);
		// a dive: a path away from the player, then the chase
		member.assignRoute(member);
		assertEquals(2, member.state);
		Game.ticks(45);
		assertEquals(1, member.state);
	}

	@Test
	public void aClearedStageStartsTheNextOneSlowerAfter50Ticks() throws Exception {
		GameLevel game = Game.play();
		// An empty sequencer with delay -1 counts as a cleared stage; stage 1 starts on tick 51,
		// not 50.
		game.sequencer.entries.removeAllElements();
		game.sequencer.delay = -1;
		Game.ticks(50);
		assertEquals(0, game.stage);
		Game.ticks(1);
		assertEquals(1, game.stage);
		assertEquals(0.965, Entity.speedScale, 1e-9);
		assertNull(Entity.gfx.images[GameLevel.cannonFrames[0]]);
		assertNotNull(Entity.gfx.images[GameLevel.cannonFrames[1]]);
	}

	@Test
	public void losingTheLastLifeBeatsAClearedStageAndLeavesAfter100Ticks() throws Exception {
		GameLevel game = Game.play();
		game.sequencer.entries.removeAllElements();
		game.sequencer.delay = -1;
		// With no lives left the cleared stage does not advance; after 100 ticks no wipe has
		// begun, and tick 101 sends the game to screen 2.
		game.player.lives = 0;
		Game.ticks(100);
		assertEquals(0, game.stage);
		assertFalse(Entity.gfx.busy);
		Game.ticks(1);
		assertEquals(2, Screen.nextScreen);
		// a score on the table goes to screen 9
		game = Game.play();
		// A score equal to thresholds[5] is on the table, so it goes to screen 9 instead.
		game.player.score = Tuning.thresholds[5];
		game.player.lives = 0;
		Game.ticks(101);
		assertEquals(9, Screen.nextScreen);
	}
}
