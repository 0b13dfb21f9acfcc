/*
 * Clamps an int or a double into the range from min to max, both ends included.
 */
package unnamed;

public final class MathUtil {

	private MathUtil() {
	}

	public static int clamp(int value, int min, int max) {
		return value < min ? min : value > max ? max : value;
	}

	public static double clamp(double value, double min, double max) {
		return value < min ? min : value > max ? max : value;
	}
}
