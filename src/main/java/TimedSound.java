/**
 * Pairs a sound with the clock time at which it becomes due.
 */
final class TimedSound {
	long deadline;
	SoundPlayer sound;
	TimedSound(long curTime, SoundPlayer s) {
		// 从当前时间起延迟指定的毫秒数
		deadline = Angles.currentTime() + curTime;
		sound = s;
	}
}
