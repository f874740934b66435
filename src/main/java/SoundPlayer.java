/*
 * Wraps one MIDP media Player for a sound slot. play() brings the player to a ready state, sets
 * its loop count, rewinds it, starts it and applies the owner's volume. When
 * SoundManager.durations is set, it also records an expected end time. isPlaying() compares the
 * clock with that end time if the durations table exists, and otherwise checks whether the player
 * is STARTED.
 */
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class SoundPlayer {
	/** 媒体播放器对象数据 */
	Player player;
	/** 声音源索引 */
	int sourceIndex;
	/** 循环播放次数（-1 为无限循环） */
	private int loopCount;
	/** 播放状态 */
	int playState;
	/** 槽号 */
	int slot;
	/** 是否仍在播放 */
	private boolean playing;
	/** 预计播放结束的时间 */
	private long endTime;
	/** 声音管理器 */
	private final SoundManager owner;

	/** 媒体播放器对象构造函数 */
	SoundPlayer(SoundManager sm, int init) { owner = sm; sourceIndex = init; }
	
	/** 媒体播放器对象构造函数 */
	SoundPlayer(SoundManager sm, int init0, int init1, int init2) {
		owner = sm;
		slot = init0;
		sourceIndex = init1;
		loopCount = init2;
		if (loopCount == 0) loopCount = -1;// 0 视为无限循环，与 -1 相同
		// The player is shared from the owner's array by source index, not created here.
		player = owner.players[sourceIndex];
	}

	/** 声音媒体播放器对象的设置音量 */
	final void setVolume(int v) {
		if (player != null)// 设置音量
			try { ((VolumeControl) player.getControl("VolumeControl")).setLevel(v); Thread.yield(); } catch (Exception e1) {}
	}

	/** 声音再生 */
	final boolean play() {
		boolean b;
		Player p = player;
		int ps = 0; try { ps = p.getState(); } catch (Exception e) {}
		// Play states 0 to 2 prepare the player fully, while state 3 only realizes it.
		switch (playState) {
		case 0:
		case 1:
		case 2:
			switch (ps) {
			// This case falls through on purpose, so an unrealized player is realized and then
			// prefetched.
			case Player.UNREALIZED:// 100
				try { p.realize(); while (p.getState() != Player.REALIZED) Thread.yield(); } catch (Exception e1) {}// 打开声音数据源
				setVolume(owner.volume);
			case Player.REALIZED:// 200
				try { p.prefetch(); while (p.getState() != Player.PREFETCHED) Thread.yield(); } catch (Exception e1) {}// 预读声音数据
				break;
			}
			break;
		case 3:
			switch (ps) {
			case Player.UNREALIZED:// 100
				try { p.realize(); while (p.getState() != Player.REALIZED) Thread.yield(); } catch (Exception e1) {}// 打开声音数据源
				setVolume(owner.volume);
				break;
			case Player.REALIZED:
				break;
			case Player.PREFETCHED:
				break;
			case Player.STARTED:
				break;
			}
			break;
		}

		try { p.setLoopCount(loopCount); } catch (Exception e) {}// 设置重复播放的次数

		// Rewinding to 0 makes every play() start from the beginning, even when it restarts a
		// sound already in progress.
		try { p.setMediaTime(0); } catch (Exception e) {}// 准备播放开始位置为最开头
		try {// 声音播放
			p.start(); Thread.yield();
			if (SoundManager.durations != null)// 声音时长表可用
				endTime = (loopCount <= 0 ? Long.MAX_VALUE : SoundManager.durations[sourceIndex] + (loopCount - 1) * SoundManager.durations[sourceIndex] + Angles.currentTime());
			setVolume(owner.volume); b = true;
		} catch (Exception e2) { b = false; }

		return b;
	}

	/** 声音中止 */
	final boolean stop() {
		boolean b;
		// A player that is null or throws on stop() gives false.
		try { if (player == null) return false; player.stop(); Thread.yield(); b = true; } catch (Exception e) { b = false; }
		return b;
	}

	/** 返回声音是否仍在播放 */
	final boolean isPlaying() {
		if (SoundManager.durations != null) {// 声音时长表可用
			// Still playing while now is before endTime.
			playing = (Angles.currentTime() < endTime);
			return playing;
		}
		playing = false;
		// Without the durations table, only the STARTED state counts as playing.
		if (player != null) try { if (player.getState() == Player.STARTED) playing = true; } catch (Exception e) {}
		return playing;
	}
}
