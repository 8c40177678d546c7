/*
 * Configures MusicServicePlayer for one package through its constructor and reports the service
 * kind.
 */
package com.valrezo.MusicTracker.players;

/**
 * Samsung music player.
 */
public final class SamsungMusicService extends MusicServicePlayer
{
    /**
     * Sets every field MusicServicePlayer reads; the service class and the three actions are used
     * only on systems before Ice Cream Sandwich.
     */
    public SamsungMusicService()
    {
        packageName = "com.sec.android.app.music";
        serviceClass = "com.sec.android.app.music.player.service.CorePlayerService";
        togglePauseAction = "com.sec.android.app.music.musicservicecommand.togglepause";
        nextAction = "com.sec.android.app.music.musicservicecommand.next";
        previousAction = "com.sec.android.app.music.musicservicecommand.previous";
        playerName = "com.sec.android.app.music";
    }

    @Override
    public int getKind()
    {
        return PlayerKind.SERVICE;
    }
}
