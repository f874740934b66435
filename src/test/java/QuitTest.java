import static org.junit.Assert.*;

import org.junit.Test;

// the main menu's last item ends the MIDlet (in a JVM of its own)
public class QuitTest {
	@Test
	public void lastItemQuits() throws Exception {
		Game.start();
		Game.menu(4);
		// start() clears running, so it is set here to make the quit visible as a change back to
		// false.
		Game.angles.running = true;
		Game.fire();
		assertFalse(Game.angles.running);
	}
}
