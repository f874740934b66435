// maths the game needs beyond java.lang.Math
final class MathUtil {
	// heading in degrees (0 right, 90 up, 0 to 360) that points back along the screen offset (x, y)
	static double atan2(double x, double y) {
		// Negating x reverses the direction: the offset (0, 10), pointing down the screen, gives
		// 90.
		double a = Math.toDegrees(Math.atan2(y, -x));
		return a < 0.0 ? a + 360.0 : a;
	}
}
