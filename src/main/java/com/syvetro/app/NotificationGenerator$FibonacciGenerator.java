package com.syvetro.app;

/**
 * Returns the interval in days for the given index from a Fibonacci table
 * (1, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89). The last entry and any index
 * outside the table yield -1.
 * 
 */
class NotificationGenerator$FibonacciGenerator implements NotificationGenerator$IntervalGenerator {
	/**
	 * Index 11 hits the trailing -1, which makes advance store 0 and stops further notifications.
	 */
	private static int[] DAYS_TABLE = { 1, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89,
			-1 };

	@Override
	public int getIntervalDays(int index) {
		if (index < 0 || index > DAYS_TABLE.length - 1) {
			return -1;
		} else {
			return DAYS_TABLE[index];
		}
	}
}
