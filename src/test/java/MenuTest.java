/*
 * Tests take the splash, main menu, About dialog and help screen through key presses and timeouts,
 * check what they draw by reading buffer pixels and what they play by sound slot, and read private
 * carousel fields by reflection. Text wrapping and colour mapping are checked on small inputs.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

// the start, the main menu, About, help, and the engine rules they rest on
public class MenuTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	@Test
	public void splashShowsItsImageOnWhiteThenAKeyOpensTheMenuWithItsMusic() {
		// Going to the splash shows white at the corner and the image's colour at the centre with
		// music 0; any key, here 7, opens the menu, where music 1 plays.
		assertTrue(Game.go(1) instanceof OverlayScreen);
		assertEquals(0xFFFFFF, Game.pixel(2, 2));
		assertEquals(0x285AC8, Game.pixel(Entity.gfx.centerX, Entity.gfx.centerY));
		assertTrue(Game.playing(0, SoundManager.MUSIC));
		Game.press(Canvas.KEY_NUM7);
		Game.ticks(2 * Gfx.WIPE);
		assertTrue(Screen.current instanceof OptionsMenu);
		assertTrue(Game.playing(1, SoundManager.MUSIC));
	}

	@Test
	public void splashLeavesAfter100Ticks() {
		Screen splash = Game.go(1);
		// These ticks leave the splash one tick short of 100, so no wipe has begun; the next tick
		// starts it toward screen 2.
		Game.ticks(100 - splash.elapsed - 1);
		assertFalse(Entity.gfx.busy);
		Game.ticks(1);
		assertTrue(Entity.gfx.busy);
		assertEquals(2, Screen.nextScreen);
	}

	@Test
	public void menuWrapsWaitsOutTheHoldDelayAndOpensTheChosenScreen() throws Exception {
		Game.menu(0);
		// up from the first item wraps to the last, down from the last to the first
		Game.press(Canvas.UP, 1);
		Game.press(Canvas.DOWN, 1);
		// a second press within the hold delay is not seen
		Game.press(Game.angles.getKeyCode(Canvas.DOWN));
		Game.press(Game.angles.getKeyCode(Canvas.DOWN));
		Game.ticks(5);
		Game.fire();
		Game.ticks(2 * Gfx.WIPE);
		assertTrue(Screen.current instanceof HelpScreen);
		Game.menu(2);
		Game.fire();
		Game.ticks(2 * Gfx.WIPE);
		// Item 2 sets screen 4 as next, yet after the wipe ticks the menu is still current.
		assertEquals(4, Screen.nextScreen);
		assertSame(Screen.screens[2], Screen.current);
	}

	@Test
	public void upFromTheFirstItemScrollsTheLastIntoViewWhenOneMoreThanFits() throws Exception {
		OptionsMenu menu = Game.menu(0);
		// two items in the main menu's travel: one fits
		ItemCarousel carousel = menu.createCarousel(1, Screen.viewY + Entity.gfx.height - Entity.gfx.measure(20) - 48, menu);
		carousel.addItem(new CarouselItem(Game.angles.renderText(4), Screen.itemBackgrounds));
		carousel.addItem(new CarouselItem(Game.angles.renderText(5), Screen.itemBackgrounds));
		carousel.select(0);
		menu.addWidget(carousel);
		// Game.get boxes the int field, which equals the boxed 1.
		assertEquals(1, Game.get(carousel, "visibleCount"));
		Game.press(Canvas.UP, 1);
		assertEquals(1, Game.get(carousel, "scrollOffset"));
	}

	@Test
	public void idleMenuGoesToHelp() throws Exception {
		Game.menu(0);
		// After 200 idle ticks the menu heads to help, screen 5.
		Game.ticks(200);
		assertEquals(5, Screen.nextScreen);
	}

	@Test
	public void aboutShowsItsDialogAndKeepsTheSelection() throws Exception {
		OptionsMenu menu = Game.menu(3);
		Game.fire();
		assertFalse(menu.confirmArmed);
		// About's dialog is drawn one tick after fire: its background at the corner and image 375
		// loaded.
		Game.ticks(1);
		assertEquals(0x28143C, Game.pixel(2, 2));
		assertNotNull(Entity.gfx.images[375]);
		// the dialog's one button re-enters the menu on item 3, which opens About again
		Game.fire();
		Game.ticks(2 * Gfx.WIPE);
		assertEquals(3, Screen.nextScreen);
		assertTrue(menu.confirmArmed);
		// A fire right after re-entry disarms confirm instead of starting another wipe.
		Game.fire();
		assertFalse(menu.confirmArmed);
		assertFalse(Entity.gfx.busy);
	}

	@Test
	public void helpShowsTitleAndLinesThenLeavesOnSelectOrTimeout() {
		Game.go(5);
		Game.ticks(1);
		assertEquals(0xE6781E, Game.pixel(Entity.gfx.centerX, Entity.gfx.scaleY(120)));
		assertNotNull(Entity.gfx.images[2]);
		// Raw key code -6 leaves help for screen 3; left alone, help times out at 150 ticks toward
		// screen 6, which is the menu.
		Game.press(-6);
		assertEquals(3, Screen.nextScreen);
		Game.ticks(2 * Gfx.WIPE);
		Screen help = Game.go(5);
		Game.ticks(150 - help.elapsed);
		assertEquals(6, Screen.nextScreen);
		Game.ticks(2 * Gfx.WIPE);
		assertTrue(Screen.current instanceof OptionsMenu);
	}

	@Test
	public void aTapWithinOneTickIsSeenAsAPressThenARelease() {
		Angles angles = Game.angles;
		angles.keyPressed(angles.getKeyCode(Canvas.LEFT));
		angles.keyReleased(angles.getKeyCode(Canvas.LEFT));
		Game.ticks(1);
		// Pressed and released before one tick, the key still reads 1 for a tick, then 2, then 0.
		assertEquals(1, angles.leftKey);
		Game.ticks(1);
		assertEquals(2, angles.leftKey);
		Game.ticks(1);
		assertEquals(0, angles.leftKey);
	}

	@Test
	public void textWrapsAtSpacesAndLineBreaks() {
		Track track = Screen.fonts[0];
		// The width fits "aa bb" exactly, so "cc" wraps and the line break puts "dd" on its own
		// line.
		Image[] lines = new Image("aa bb cc\ndd").wrap(track.font.stringWidth("aa bb"), track);
		assertEquals(3, lines.length);
		assertEquals("aa bb", lines[0].text);
		assertEquals("cc", lines[1].text);
		assertEquals("dd", lines[2].text);
	}

	@Test
	public void mappingRecoloursThroughItsMatrix() {
		javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createRGBImage(new int[] { 0xFF402010 }, 1, 1, false);
		int[] rgb = new int[1];
		// Each output channel is a row of three weights over 1024 on red, green and blue: red
		// takes green, 0x20; green takes half of red, 0x40/2 = 0x20; blue sums all three,
		// 0x40+0x20+0x10 = 0x70.
		new Mapping(0, 1024, 0, 512, 0, 0, 1024, 1024, 1024).apply(image).getRGB(rgb, 0, 1, 0, 0, 1, 1);
		assertEquals(0x202070, rgb[0] & 0xFFFFFF);
	}
}
