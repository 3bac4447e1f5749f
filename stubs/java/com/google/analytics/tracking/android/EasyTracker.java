// Stand-in for the Google Analytics v3 EasyTracker: sends nothing, keeps each hit in getHits().
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EasyTracker {
	private static final EasyTracker INSTANCE = new EasyTracker();
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}

	public void send(Map<String, String> hit) {
		hits.add(hit);
	}

	public List<Map<String, String>> getHits() {
		return hits;
	}
}
