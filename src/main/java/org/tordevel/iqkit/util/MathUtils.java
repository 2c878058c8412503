package org.tordevel.iqkit.util;

public final class MathUtils {

	private MathUtils() {
		throw new AssertionError("No instances.");
	}

	/**
	 * Limits value to the range min..max.
	 */
	public static float clamp(final float value, final float min, final float max) {
		return Math.max(min, Math.min(max, value));
	}

}
