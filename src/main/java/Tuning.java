// game balance values
final class Tuning {
	// score table, best first; a final score under thresholds[5] does not enter it
	static int[] thresholds = { 20000, 10000, 5000, 2500, 1000, 500 };
}
