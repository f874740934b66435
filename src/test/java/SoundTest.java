/*
 * Tests open the pause menu in play with raw key -7, change sound mode and volume there, check
 * which music each screen starts, and run SoundPlayer and TimedSound directly, some waiting in
 * real time.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

// the pause menu, the screens' sounds, and SoundPlayer's and TimedSound's rules
public class SoundTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	@Test
	public void pauseMenuFreezesTheStageSetsSoundAndVolumeThenResumesOrQuits() throws Exception {
		GameLevel game = Game.play();
		Game.press(-7);
		assertTrue(game.menuOpen);
		assertTrue(Game.playing(8, SoundManager.EFFECT));
		double x = game.player.x;
		Game.press(Canvas.DOWN, 1);
		Game.press(Canvas.RIGHT, 1);
		// While the pause menu is open a right press does not move the ship.
		assertEquals(x, game.player.x, 0);
		assertEquals(1, Entity.config.mode);
		Game.press(Canvas.DOWN, 1);
		Game.press(Canvas.LEFT, 1);
		assertEquals(40, Entity.sounds.volume);
		Game.press(Canvas.UP, 2);
		Game.fire();
		assertFalse(game.menuOpen);
		// sound off stays off
		assertFalse(Game.playing(3, SoundManager.MUSIC));
		Game.press(-7);
		assertEquals(1, Entity.config.mode);
		Game.press(Canvas.UP, 1);
		Game.fire();
		Game.ticks(2 * Gfx.WIPE);
		assertSame(Screen.screens[2], Screen.current);
		assertTrue(Game.playing(1, SoundManager.MUSIC));
	}

	@Test
	public void introLoopsItsSoundAndAStageStartsItsMusicAfterItsJingle() throws Exception {
		// The pause test leaves mode 1, and test order is not fixed, so mode 0 is set first.
		Entity.config.mode = 0;
		Game.go(8);
		assertTrue(Game.playing(2, SoundManager.MUSIC));
		Game.fire();
		assertTrue(Game.playing(7, SoundManager.EFFECT));
		assertFalse(Game.playing(3, SoundManager.MUSIC));
		// The jingle ends in real time, so the test sleeps before the tick that starts music 3.
		Thread.sleep(1700);
		Game.ticks(1);
		assertTrue(Game.playing(3, SoundManager.MUSIC));
	}

	@Test
	public void soundPlayerLoopsOnZeroEndsAfterItsDurationAndStopsWithoutAPlayer() throws Exception {
		SoundPlayer loop = new SoundPlayer(Entity.sounds, 0, 1, 0);
		SoundPlayer once = new SoundPlayer(Entity.sounds, 1, 8, 1);
		assertTrue(loop.play() && once.play());
		assertTrue(once.isPlaying());
		long now = Angles.currentTime();
		TimedSound timed = new TimedSound(500, once);
		// The deadline must fall 500 ms after a time between the readings taken before and after
		// construction.
		assertTrue(timed.deadline >= now + 500 && timed.deadline <= Angles.currentTime() + 500);
		Thread.sleep(SoundManager.durations[8] + 50);
		assertFalse(once.isPlaying());
		assertTrue(loop.isPlaying());
		assertTrue(loop.stop());
		// Made without a player, a SoundPlayer's stop returns false.
		assertFalse(new SoundPlayer(Entity.sounds, 8).stop());
	}
}
