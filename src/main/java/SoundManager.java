import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// plays the game's sounds: one Player per sound resource, run through SoundPlayer
final class SoundManager {
	// slots: music loops, and effects
	static final int MUSIC = 0, EFFECT = 1;
	// length of each sound in ms: 0 splash, 1 menu, 2 intro, 3 to 6 stage music, 7 stage start,
	// 8 menu open, 10 game over (9 is unused)
	static int[] durations = { 1500, 2000, 2000, 2000, 2000, 2000, 2000, 1645, 300, 0, 1500 };
	/**
	 * The index is the sound id, one for each entry in durations.
	 */
	Player[] players = new Player[durations.length];
	int volume = 50;
	// a sound device is there
	boolean sfxEnabled;
	// the device mixes music and effects, so music needs not wait for an effect
	boolean musicOn = "true".equals(System.getProperty("supports.mixing"));
	Vector playing = new Vector();
	private Vector delayed = new Vector();

	SoundManager() {
		for (int i = 0; i < players.length; i++) {
			try {
				// A duration of 0 means no player is made for that id.
				if (durations[i] > 0) {
					players[i] = Manager.createPlayer(getClass().getResourceAsStream("/sound" + i + ".wav"), "audio/x-wav");
					// True once any sound loads.
					sfxEnabled = true;
				}
			} catch (Exception e) {
				// A sound that fails stays null, and start() then skips it.
				players[i] = null;
			}
		}
	}

	// loops 1 plays once; -1 or 0 loop until stopped
	final void playLoop(int id, int loops) {
		start(new SoundPlayer(this, MUSIC, id, loops));
	}

	final void playSound(int id) {
		start(new SoundPlayer(this, EFFECT, id, 1));
	}

	// loops the sound from ms from now
	final void playDelayed(long ms, int id) {
		delayed.addElement(new TimedSound(ms, new SoundPlayer(this, MUSIC, id, -1)));
	}

	private void start(SoundPlayer sound) {
		// Kept only when play() reports that it started.
		if (sound.player != null && sound.play()) playing.addElement(sound);
	}

	final void stopAll() {
		delayed.removeAllElements();
		for (int i = playing.size() - 1; i >= 0; i--) ((SoundPlayer) playing.elementAt(i)).stop();
		playing.removeAllElements();
	}

	final void stopMusic() {
		// Walks backwards, so removing an entry does not skip the next one.
		for (int i = playing.size() - 1; i >= 0; i--) {
			SoundPlayer sound = (SoundPlayer) playing.elementAt(i);
			if (sound.slot == MUSIC) {
				sound.stop();
				playing.removeElementAt(i);
			}
		}
	}

	final void setVolume(int v) {
		volume = v;
		for (int i = 0; i < playing.size(); i++) ((SoundPlayer) playing.elementAt(i)).setVolume(v);
	}

	// run each tick: starts the delayed sounds that are due and drops the finished ones
	final void update() {
		for (int i = delayed.size() - 1; i >= 0; i--) {
			TimedSound timed = (TimedSound) delayed.elementAt(i);
			// deadline is compared in currentTime() milliseconds.
			if (Angles.currentTime() >= timed.deadline) {
				delayed.removeElementAt(i);
				// Once started, a delayed sound is stopped by stopMusic() like any other music.
				start(timed.sound);
			}
		}
		for (int i = playing.size() - 1; i >= 0; i--) {
			// Finished sounds are dropped here, so playing holds only running ones after each
			// tick.
			if (!((SoundPlayer) playing.elementAt(i)).isPlaying()) playing.removeElementAt(i);
		}
	}
}
