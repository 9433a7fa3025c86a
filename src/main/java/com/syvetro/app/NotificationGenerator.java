/*
 * Spaces out repeated notifications with growing waits. The schedule for each key is kept in
 * shared preferences as "nextAllowedTime,failureCount". isReady compares the stored time with now,
 * and advance moves to the next step and saves it.
 */
package com.syvetro.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Date;

public class NotificationGenerator {

	private static final long MILLIS_PER_DAY = 86400000L;
	private static final NotificationGenerator$FibonacciGenerator DEFAULT_INTERVALS = new NotificationGenerator$FibonacciGenerator();
	private static final String PREFS_NAME = "notificationGen";
	private final SharedPreferences prefs;
	private final String key;

	private int failureCount;
	private long nextAllowedTime;

	public NotificationGenerator(Context context, String key) {
		this(context, key, DEFAULT_INTERVALS);
	}

	public NotificationGenerator(Context context, String key,
			NotificationGenerator$IntervalGenerator generator) {
		intervalGenerator = generator;
		this.key = key;
		prefs = context.getSharedPreferences(PREFS_NAME, 0);

		String value = prefs.getString(this.key, "");
		if (!TextUtils.isEmpty(value)) {
			nextAllowedTime = Long.valueOf(value.substring(0, value.indexOf(",")));
			failureCount = Integer.valueOf(value.substring(value.indexOf(",") + 1, value.length()));
		} else {
			// -1 in both fields means no schedule yet, so isReady is true and the first advance
			// uses index 0.
			failureCount = -1;
			nextAllowedTime = -1;
		}
	}

	private NotificationGenerator$IntervalGenerator intervalGenerator;

	public boolean isReady() {
		boolean ready = true;
		if (nextAllowedTime != -1) {
			if (nextAllowedTime == 0) {
				ready = false;
			} else {
				long currentTime = new Date().getTime();
				if (nextAllowedTime > currentTime) {
					ready = false;
				}
			}
		}
		return ready;
	}

	public void reset() {
		prefs.edit().remove(this.key).commit();
	}

	public void advance() {
		failureCount++;
		
		// With the Fibonacci table, the first advance uses index 0 and waits one day (86400000
		// ms); index 4 waits 5 days. When the generator returns -1, time 0 keeps isReady false
		// until reset clears the stored entry and a new instance is built.
		nextAllowedTime = (intervalGenerator.getIntervalDays(failureCount) == -1) ? 0
				: new Date().getTime()
						+ intervalGenerator.getIntervalDays(failureCount)
						* MILLIS_PER_DAY;

		prefs.edit()
				.putString(this.key,
						String.format("%d,%d", nextAllowedTime, failureCount))
				.commit();
	}

}
