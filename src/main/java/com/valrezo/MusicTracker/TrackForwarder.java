/*
 * Passes a track to the shared delegate's updateTrack, logging and swallowing any exception so the
 * caller continues.
 */
package com.valrezo.MusicTracker;

import com.valrezo.model.PrivTrack;
import com.valrezo.tools.Logger;

public final class TrackForwarder {
	private static String defaultPackage = "";

	public static void forwardTrack(PrivTrack track) {

		try {
			AppContext.delegate.updateTrack(track);
		} catch (Exception e) {
			Logger.logThrowable(e);
		}
	}

}
