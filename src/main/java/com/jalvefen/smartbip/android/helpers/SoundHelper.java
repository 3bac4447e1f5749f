/*
 * Plays short feedback tones through one shared ToneGenerator on the notification stream at
 * maximum volume. The three public methods differ only in tone and length: 150 ms for success, 300
 * ms for error and 100 ms for a quantity change.
 */
package com.jalvefen.smartbip.android.helpers;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short beeps for scan results and quantity changes.
 */
public class SoundHelper {

	/**
	 * Created on the first play and then reused by every later call.
	 */
	private static ToneGenerator toneGenerator;

	public static void playSuccessSound(Context context) {
		play(ToneGenerator.TONE_PROP_ACK, 150);
	}

	public static void playErrorSound(Context context) {
		play(ToneGenerator.TONE_PROP_NACK, 300);
	}

	public static void playAmountSound(Context context) {
		play(ToneGenerator.TONE_PROP_BEEP, 100);
	}

	/**
	 * Synchronized so that two threads cannot both see null and create two generators. If the
	 * constructor throws, the field stays null and the next call tries again. Any RuntimeException
	 * is swallowed, so a device without audio plays nothing.
	 */
	private static synchronized void play(int tone, int durationMs) {
		try {
			if (toneGenerator == null) {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
			}
			toneGenerator.startTone(tone, durationMs);
		} catch (RuntimeException e) {
			// No audio available: stay silent
		}
	}
}
