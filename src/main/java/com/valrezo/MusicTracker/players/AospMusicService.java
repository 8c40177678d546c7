/*
 * Configures MusicServicePlayer for one package by filling its fields in the constructor, and
 * reports the broadcast kind.
 */
package com.valrezo.MusicTracker.players;

/**
 * Stock Android music player, controlled through its service.
 */
public final class AospMusicService extends MusicServicePlayer
{
    /**
     * Every field MusicServicePlayer reads is set here: package plus service class form the
     * explicit service component, and the three actions are started for play/pause, next and
     * previous on systems before Ice Cream Sandwich.
     */
    public AospMusicService()
    {
        packageName = "com.android.music";
        serviceClass = "com.android.music.player.service.CorePlayerService";
        togglePauseAction = "com.android.music.musicservicecommand.togglepause";
        nextAction = "com.android.music.musicservicecommand.next";
        previousAction = "com.android.music.musicservicecommand.previous";
        playerName = "com.android.music.CorePlayer";
    }

    @Override
    public int getKind()
    {
        return PlayerKind.BROADCAST;
    }
}
