package com.valrezo.MusicTracker;

import android.content.Context;

import com.valrezo.model.PrivTrack;

/**
 * Follows playback: current package, play state, play sensitivity, skip threshold, and errors.
 */
public interface PlaybackMonitor {
	boolean isConnected();
	String getCurrentPackage();
	PrivTrack resolveTrack(PrivTrack track);
	void updateTrack(PrivTrack track);
	void setCurrentPackage(String currentPackage);
	boolean isPlaying();
	void reportError(Throwable t);
	int getPlaybackState();
	float getSkipThreshold();
	void stopTracking();
	float getPlaySensitivity();
	Context getContext();
}
