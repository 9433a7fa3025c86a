/*
 * Supplies the waiting period in days for a given step index.
 */
package com.syvetro.app;

public interface NotificationGenerator$IntervalGenerator {
	public int getIntervalDays(int index);
}
