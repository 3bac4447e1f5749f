/*
 * Answers the counters query with a fixed value: counters are always reported as disabled.
 */
package com.jalvefen.smartbip.android.services.counters.impl;

import com.jalvefen.smartbip.android.services.counters.CountersService;

public class CountersServiceImpl implements CountersService {
	
	public CountersServiceImpl() {}

	@Override
	public boolean isCountersEnabled() {
		return false;
	}
}
