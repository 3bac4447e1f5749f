/*
 * Declares one query that reports whether counters are enabled.
 */
package com.jalvefen.smartbip.android.services.counters;

public interface CountersService {

	public boolean isCountersEnabled();
}
