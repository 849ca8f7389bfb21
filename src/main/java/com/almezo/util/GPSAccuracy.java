package com.almezo.util;

/**
 * Converts a horizontal accuracy in metres to the uncertainty index sent to the server and back.
 * The index k stands for a radius of 10 * (1.1^k - 1) metres (k = 0..127); a radius is sent as the
 * smallest index whose radius covers it.
 */
public class GPSAccuracy {
	private static final int MAX_INDEX = 127;

	public static int generateHorizontalUncertaintyIndex(float metres) {
		if (metres <= 0)
			return 0;
		// For 21 m, log(3.1)/log(1.1) = 11.87, rounded up to 12, whose radius of 21.4 m covers it.
		int index = (int) Math.ceil(Math.log(metres / 10.0 + 1) / Math.log(1.1));
		return Math.min(index, MAX_INDEX);
	}

	public static float getMetersForIndex(int index) {
		// Out-of-range indexes are clamped to 0 to 127 before conversion.
		int k = Math.max(0, Math.min(index, MAX_INDEX));
		return (float) (10 * (Math.pow(1.1, k) - 1));
	}
}
