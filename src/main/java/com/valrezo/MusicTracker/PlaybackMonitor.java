package com.valrezo.MusicTracker;

import android.content.Context;

import com.valrezo.model.PrivTrack;

/**
 * Follows playback: current package, play state, progress, volume, and errors.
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
	float getProgress();
	void stopTracking();
	float getVolume();
	Context getContext();
}
