/*
 * Receives media player broadcasts and turns each one into a job on the shared job queue, so
 * parsing and track updates run off the receiver's thread, one at a time within the "metadata"
 * group. The job's onRun matches the intent action against known player actions. Most actions are
 * routed to helpers that read the track, artist and album extras, derive a play state number and a
 * track id, and pass a PrivTrack to TrackState, while "add_star" instead raises a stored track's
 * star rating and saves it. Many recognised actions lead to empty branches. The scrobble helpers
 * all stop early while MediaSessionMonitor.monitoring is set, whereas the Spotify branches run
 * regardless.
 */
package com.valrezo.MusicTracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valrezo.model.PrivTrack;
import com.valrezo.player.registry.PlayerSpec;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.CaseInsensitiveMap;
import com.valrezo.tools.Logger;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;

public class MetadataReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action are dropped here, which is what lets onRun call equals on the
        // action without a null check.
        String act = intent.getAction();
        if (act != null) {
            // Priority 0; the shared "metadata" group makes the job queue run these jobs one after
            // another, in the order they were added.
            Params jobInfo = new Params(0);
            jobInfo.addTags("metadata");
            jobInfo.groupBy("metadata");
            // getTimeInMillis is epoch milliseconds whatever the zone, so the UTC calendar records
            // the same instant System.currentTimeMillis would; the extra travels with the intent
            // into the job.
            Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            intent.putExtra("systemTime", gmt.getTimeInMillis());
            IntentTask task = new IntentTask(jobInfo, intent);
            // addJobInBackground returns at once, so onReceive finishes without waiting for the
            // job to run.
            AppContext.getJobManager().addJobInBackground(task);
        }
    }

    /**
     * Players send the "id" extra as a Long, an Integer or a Uri, and each is wrapped in a
     * TrackId; a missing id or any other type gives TrackId.invalid(). Callers first check
     * hasExtra("id"), so getExtras() has a bundle here.
     */
    protected static TrackId parseTrackId(Intent msgIntent) {
        TrackId newId = TrackId.invalid();
        Object idObj = msgIntent.getExtras().get("id");
        if (idObj != null) {
            if (idObj instanceof Long) {
                newId = new TrackId((Long) idObj);
            } else if (idObj instanceof Integer) {
                newId = new TrackId((Integer) idObj);
            } else if (idObj instanceof Uri) {
                Uri uri = (Uri) idObj;
                newId = new TrackId(uri);
            }
        }
        return newId;
    }

    /**
     * Carries one broadcast intent from onReceive to the job queue's worker, where onRun
     * dispatches on its action.
     */
    static final class IntentTask extends Job {
        Intent intent;

        public IntentTask(Params jobInfo, Intent _intent) {
            super(jobInfo);
            intent = _intent;
        }

        @Override
        public final void onAdded() {
        }

        @Override
        protected final void onCancel(int cancelReason, Throwable throwable) {
        }

        /**
         * Any exception from onRun, such as a JSONException from a helper, cancels the job instead
         * of retrying it, and onCancel then does nothing.
         */
        @Override
        protected final RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
            return RetryConstraint.CANCEL;
        }

        @Override
        public final void onRun() throws Throwable {
            Logger.logWarning("Yay! Time to process!");
            String act = intent.getAction();

            // The star path works on the stored copy of the track rather than on title and artist
            // extras.
            if (act.equals("add_star")) {
                String trackJson = intent.getStringExtra("privTrack");
                if (trackJson != null && trackJson.length() > 0) {
                    try {
                        PrivTrack pt = new PrivTrack(trackJson);
                        // Only title and artist are copied from the JSON, so only those two fields
                        // of the parsed track reach the cache lookup and the merge.
                        PrivTrack pt2 = new PrivTrack(pt.getSongTitle(), pt.getArtist());
                        PrivTrack cached = BitmapCache.mergeTrack(pt2, true);
                        PrivTrack song = PrivTrack.merge(cached, pt2);
                        // set star level
                        Integer starLevel = song.getStarRating();
                        // An unrated track (-1) counts from 0.
                        starLevel = Math.max(starLevel, 0) + 20;
                        // Ratings step by 20 and wrap: 80 becomes 100 and is kept, 100 becomes 120
                        // and resets to 0, and an unrated -1 becomes 20.
                        if (starLevel > 100) {
                            starLevel = 0;
                        }
                        song.setStarRating(starLevel);
                        // The provider reads the star level of code 5 as the rating, as the song info screen sends it.
                        song.setRating(starLevel);
                        TrackHelper.saveTrack(song, 5);
                        TrackState.dispatchTrack(song);
                    } catch (JSONException e) {
                        Logger.logThrowable(e);
                    }
                }
            } else if (act.equals("com.valrezo.AnotherMusicPlayer.metachanged")) {
                scrobbleAnotherMusicPlayer(intent);
            } else if (act.equals("com.valrezo.AnotherMusicPlayer.playstatechanged")) {
                scrobbleAnotherMusicPlayer(intent);
            } else if (act.equals("com.valrezo.music.metachanged")) {
                try {
                    // This player's own broadcasts are used only when the known-players registry
                    // has none of these three keys; getKnownPlayers can throw JSONException, which
                    // is logged and the broadcast dropped.
                    CaseInsensitiveMap<PlayerSpec> players = TrackHelper.getKnownPlayers();
                    if (!players.hasKey("com.valrezo.music") && !players.hasKey("music.musicplayer") && !players.hasKey("music.musicplayer.blue"))
                        scrobbleJrtMusic(intent);
                } catch (JSONException e) {
                    Logger.logThrowable(e);
                }
            } else if (act.equals("com.valrezo.music.playstatechanged")) {
                try {
                    CaseInsensitiveMap<PlayerSpec> players = TrackHelper.getKnownPlayers();
                    if (!players.hasKey("com.valrezo.music") && !players.hasKey("music.musicplayer") && !players.hasKey("music.musicplayer.blue"))
                        scrobbleJrtMusic(intent);
                } catch (JSONException e) {
                    Logger.logThrowable(e);
                }
            } else if (act.equals("com.android.music.metachanged")) {
                scrobbleAndroidMusic(intent);
            } else if (act.equals("com.android.music.playstatechanged")) {
                scrobbleAndroidMusic(intent);
            } else if (act.equals("com.android.music.playstatusresponse")) {
            } else if (act.equals("com.rdio.android.metachanged")) {
                scrobbleRdio(intent);
            } else if (act.equals("com.rdio.android.playstatechanged")) {
                scrobbleRdio(intent);
            } else if (act.equals("com.miui.player.metachanged") || act.equals("com.miui.player.playstatechanged")) {
                // MIUI
            } else if (act.equals("com.samsung.MusicPlayer.metachanged")
                    || act.equals("com.samsung.sec.metachanged")
                    || act.equals("com.samsung.music.metachanged")
                    || act.equals("com.samsung.sec.android.MusicPlayer.metachanged")
                    || act.equals("com.samsung.sec.android.MusicPlayer.playstatechanged")) {
                // SAMSUNG
            } else if (act.equals("com.lge.music.metachanged")
                    || act.equals("com.lge.music.playstatechanged")) {
                // LG
            } else if (act.equals("com.sec.android.app.music.metachanged")
                    || act.equals("com.sec.android.app.music.playstatechanged")) {
            } else if (act.equals("com.sec.android.app.music.musicservicecommand.mediainfo")) {
            } else if (act.equals("com.rhapsody.metachanged")
                    || act.equals("com.rhapsody.playstatechanged")) {
                // RHAPSODY
            } else if (act.equals("com.maxmpz.audioplayer.playstatechanged")) {
                // MAXMPZ
            } else if (act.equals("net.jjc1138.android.scrobbler.action.MUSIC_STATUS")) {
            } else if (act.equals("com.andrew.apollo.metachanged")) {
                // APOLLO
            } else if (act.equals("com.amazon.mp3.playstatechanged")
                    || act.equals("com.amazon.mp3.metachanged")) {
            } else if (act.equals("com.spotify.music.metadatachanged")) {
                // The time is read before stopTracking runs and is the timestamp passed with the
                // update.
                long systemTime = System.currentTimeMillis();
                AppContext.stopTracking();

                String trackName = intent.getStringExtra("track");
                String artistName = intent.getStringExtra("artist");
                String albumName = intent.getStringExtra("album");
                // Position is read as a long and length as an int widened to long; an absent
                // length becomes -1 and an absent position 0.
                Long trackPos = intent.getLongExtra("position", 0);
                Long trackDuration = (long) intent.getIntExtra("length", -1);
                String uri = intent.getStringExtra("id");
                TrackHelper.putCachedText(trackName, artistName, uri);
                PrivTrack pt = new PrivTrack(trackName, artistName);
                pt.setAlbum(albumName);
                pt.setSource("com.spotify.music");
                pt.setPosition(trackPos);
                pt.setLength(trackDuration);
                pt.setSpotifyId(uri);
                // No rating is set here, so this update carries no play state; the
                // playbackstatechanged branch below adds one.
                TrackState.updateTrackWithArt(pt, null, systemTime, false, true);
            } else if (act.equals("com.spotify.music.playbackstatechanged")) {
                long systemTime = System.currentTimeMillis();
                AppContext.stopTracking();
                String trackName = intent.getStringExtra("track");
                String artistName = intent.getStringExtra("artist");
                String albumName = intent.getStringExtra("album");
                Long trackPos = intent.getLongExtra("position", 0);
                Long trackDuration = (long) intent.getIntExtra("length", -1);
                // play state: 5 while playing, 1 otherwise
                int ps = 1;
                boolean playing = intent.getBooleanExtra("playing", false);
                if (playing) {
                    ps = 5;
                }
                String uri = intent.getStringExtra("id");
                TrackHelper.putCachedText(trackName, artistName, uri);
                PrivTrack pt = new PrivTrack(trackName, artistName);
                pt.setAlbum(albumName);
                pt.setPosition(trackPos);
                pt.setLength(trackDuration);
                pt.setRating(ps);
                pt.setSpotifyId(uri);
                pt.setSource("com.spotify.music");
                // Unlike metadatachanged, this branch sets a play state from "playing" and calls
                // updateTrack rather than updateTrackWithArt.
                TrackState.updateTrack(pt, systemTime, false, true);
            } else if (act.equals("com.jetappfactory.jetaudio.playstatechanged")
                    || act.equals("com.jetappfactory.jetaudio.metachanged")
                    || act.equals("com.jetappfactory.jetaudioplus.playstatechanged")
                    || act.equals("com.jetappfactory.jetaudioplus.metachanged")
                    || act.equals("com.e8tracks.playstatechanged")
                    || act.equals("com.e8tracks.metachanged")) {
            } else if (act.equals("com.doubleTwist.androidPlayer.metachanged")) {
                // doubleTwist, PlayerPro, its trial and HTC each pass their own package as the
                // source and read play state from the "playing" extra.
                scrobbleWithState(intent, "com.doubleTwist.androidPlayer", "playing");
            } else if (act.equals("com.doubleTwist.androidPlayer.playstatechanged")) {
                scrobbleWithState(intent, "com.doubleTwist.androidPlayer", "playing");
            } else if (act.equals("com.tbig.playerpro.metachanged")) {
                scrobbleWithState(intent, "com.tbig.playerpro", "playing");
            } else if (act.equals("com.tbig.playerpro.playstatechanged")) {
                scrobbleWithState(intent, "com.tbig.playerpro", "playing");
            } else if (act.equals("com.tbig.playerprotrial.metachanged")) {
                scrobbleWithState(intent, "com.tbig.playerprotrial", "playing");
            } else if (act.equals("com.tbig.playerprotrial.playstatechanged")) {
                scrobbleWithState(intent, "com.tbig.playerprotrial", "playing");
            } else if (act.equals("com.nullsoft.winamp.metachanged")
                    || act.equals("com.nullsoft.winamp.playstatechanged")) {
                // Winamp
            } else if (act.equals("com.miui.player.playbackcomplete")
                    || act.equals("com.miui.player.metachanged")
                    || act.equals("com.miui.player.queuechanged")
                    || act.equals("com.miui.player.playstatechanged")) {
                // miui.player
            } else if (act.equals("com.dell.media.metachanged")
                    || act.equals("com.dell.media.playbackcomplete")
                    || act.equals("com.dell.media.playstatechanged")) {
                // Dell
            } else if (act.equals("com.android.music.playbackcomplete")
                    || act.equals("com.android.music.queuechanged")) {
            } else if (act.equals("com.valrezo.music.playstatechanged")) {
            } else if (act.equals("com.htc.music.playstatechanged")) {
                // HTC
                scrobbleWithState(intent, "com.htc.music", "playing");
            } else if (act.equals("com.htc.music.metachanged")) {
                // HTC
                scrobbleWithState(intent, "com.htc.music", "playing");
            } else if (act.equals("com.htc.music.playbackcomplete")) {
                // HTC
                scrobbleWithState(intent, "com.htc.music", "playing");
            } else if (act.equals("com.adam.aslfms.notify.playstatechanged")) {
                // The source here is whatever package the "app-package" extra names, not a fixed
                // string.
                if (!MediaSessionMonitor.monitoring) {
                    String trackName = intent.getStringExtra("track");
                    String artistName = intent.getStringExtra("artist");
                    String albumName = intent.getStringExtra("album");
                    String packageName = intent.getStringExtra("app-package");
                    // A missing state ends the job; a present state outside 0 to 3 hits the
                    // default below and also ends it.
                    if (!intent.hasExtra("state")) {
                        return;
                    }
                    // only states 0 to 3 are reported: start and resume (0, 1) as playing (5), pause and
                    // completion (2, 3) as not playing (1)
                    int ps;
                    switch (intent.getIntExtra("state", -1)) {
                        case 0:
                        case 1:
                            ps = 5;
                            break;
                        case 2:
                        case 3:
                            ps = 1;
                            break;
                        default:
                            return;
                    }

                    long systemTime = System.currentTimeMillis();
                    PrivTrack pt = new PrivTrack(trackName, artistName);
                    pt.setAlbum(albumName);
                    pt.setSource(packageName);
                    pt.setRating(ps);
                    // TrackId.applyTo writes the parsed id into pt; an id of an unhandled type
                    // still goes through as TrackId.invalid().
                    if (intent.hasExtra("id")) {
                        TrackId id = parseTrackId(intent);
                        id.applyTo(pt);
                    }
                    TrackState.updateTrackWithArt(pt, null, systemTime, false, true);
                }
            } else if (act.equals("fm.last.android.metachanged")
                    || act.equals("fm.last.android.playbackpaused")
                    || act.equals("fm.last.android.playbackcomplete")
                    || act.equals("musicPlayer.service.updatePlayComplete")
                    || act.equals("musicPlayer.service.updateMediaInfo")
                    || act.equals("musicPlayer.service.updatePlayInfo")) {
            } else if (act.equals("com.sonyericsson.music.TRACK_COMPLETED")
                    || act.equals("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED")
                    || act.equals("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED")) {
                // SONY
            }
        }

        /**
         * AnotherMusicPlayer and the app's own player both go through scrobbleWithState with a
         * fixed source and the "playing" state extra.
         */
        private static void scrobbleAnotherMusicPlayer(Intent intent) throws JSONException {
            scrobbleWithState(intent, "com.valrezo.AnotherMusicPlayer", "playing");
        }

        private static void scrobbleJrtMusic(Intent intent) throws JSONException {
            scrobbleWithState(intent, "com.valrezo.music", "playing");
        }

        /**
         * Many players reuse the com.android.music actions, so the extras present pick the player;
         * checks run in order and the first match wins, e.g. an intent carrying "streaming" as
         * well as "isfavorite" and "shuffleMode" is taken as com.google.android.music.
         */
        private static void scrobbleAndroidMusic(Intent intent) throws JSONException {
            if (intent.hasExtra("com.maxmpz.audioplayer.source")) {
                scrobbleMaxMpz(intent);
            } else if (intent.hasExtra("gonemad.gmmp")) {
                // gonemad.gmmp intents without a "playing" extra go to scrobbleWithPackage, which
                // sets no play state, position or length.
                if (intent.hasExtra("playing")) {
                    scrobbleWithState(intent, "gonemad.gmmp", "playing");
                } else {
                    scrobbleWithPackage(intent, "gonemad.gmmp");
                }
            } else if (intent.hasExtra("streaming")) {
                scrobbleWithState(intent, "com.google.android.music", "playing");
            } else if (intent.hasExtra("isfavorite") && intent.hasExtra("shuffleMode")) {
                scrobbleWithState(intent, "another.music.player", "playing");
            } else if ("samsung".equals(Build.MANUFACTURER.toLowerCase()) && intent.hasExtra("playerState")) {
                scrobbleWithState(intent, "com.sec.android.app.music", "playing");
            } else {
                scrobbleGenericMusic(intent);
            }
        }

        /**
         * Shared path for most players: reads the track extras, position, duration and the state
         * extra named by stateString, builds a PrivTrack with the given source and passes it to
         * updateTrackWithArt.
         */
        private static void scrobbleWithState(Intent intent, String source, String stateString) throws JSONException {
            if (MediaSessionMonitor.monitoring)
                return;

            long systemTime = System.currentTimeMillis();
            // extract data
            String trackName = intent.getStringExtra("track");
            String artistName = intent.getStringExtra("artist");
            String albumName = intent.getStringExtra("album");
            // Both stay 0 when the extra is absent; getLongExtra also returns the 0 default when
            // the extra was stored as an int rather than a long.
            Long duration = 0L;
            Long currentPosition = 0L;
            if (intent.hasExtra("position")) {
                currentPosition = intent.getLongExtra("position", 0);
            }
            if (intent.hasExtra("duration")) {
                duration = intent.getLongExtra("duration", 0);
                // Only gonemad.gmmp has its duration scaled by 1000, so a sent 215 becomes 215000
                // before setLength.
                if ("gonemad.gmmp".equals(source)) {
                    duration = duration * 1000;
                }
            }

            // play state: 9 without a state extra, else 5 while playing and 1 otherwise
            int ps = 9;
            if (intent.hasExtra(stateString)) {
                ps = 1;
                boolean playing = intent.getBooleanExtra(stateString, false);
                if (playing) {
                    ps = 5;
                }
            }
            PrivTrack pt = new PrivTrack(trackName, artistName);
            pt.setAlbum(albumName);
            pt.setSource(source);
            pt.setRating(ps);
            pt.setPosition(currentPosition);
            pt.setLength(duration);
            if (intent.hasExtra("id")) {
                TrackId id = parseTrackId(intent);
                id.applyTo(pt);
            }
            TrackState.updateTrackWithArt(pt, null, systemTime, false, true);
        }

        /**
         * Builds a track from title, artist, album and the optional id only, leaving rating,
         * position and length unset.
         */
        private static void scrobbleWithPackage(Intent intent, String source) throws JSONException {

            if (MediaSessionMonitor.monitoring)
                return;

            long systemTime = System.currentTimeMillis();
            String trackName = intent.getStringExtra("track");
            String artistName = intent.getStringExtra("artist");
            String albumName = intent.getStringExtra("album");
            PrivTrack pt = new PrivTrack(trackName, artistName);
            pt.setSource(source);
            pt.setAlbum(albumName);
            if (intent.hasExtra("id")) {
                TrackId id = parseTrackId(intent);
                id.applyTo(pt);
            }
            TrackState.updateTrackWithArt(pt, null, systemTime, false, true);

        }

        private static void scrobbleGenericMusic(Intent intent) throws JSONException {
            if (MediaSessionMonitor.monitoring)
                return;

            // An intent with "playing" goes straight to scrobbleWithState; without it, an
            // installed Beats Music client takes the branch below.
            if (!intent.hasExtra("playing")) {
                final Context context = AppContext.getContext();
                if (AppUtils.isAppInstalled(context, "com.beatsmusic.android.client")) {
                    // for beats music do extra checks
                    AudioManager manager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
                    boolean isMusicActive = false;
                    if (manager != null) {
                        // isMusicActive is a device-wide check, so ps becomes 5 whenever any app
                        // plays music, not only this client.
                        isMusicActive = manager.isMusicActive();
                    }

                    String trackName = intent.getStringExtra("track");
                    String artistName = intent.getStringExtra("artist");
                    String albumName = intent.getStringExtra("album");
                    int ps = 1;
                    if (isMusicActive) {
                        ps = 5;
                    }

                    long systemTime = System.currentTimeMillis();
                    PrivTrack pt = new PrivTrack(trackName, artistName);
                    pt.setAlbum(albumName);
                    pt.setSource("com.beatsmusic.android.client");
                    pt.setRating(ps);
                    TrackState.updateTrackWithArt(pt, null, systemTime, false, true);
                    return;
                }
            }
            // Every other intent goes through scrobbleWithState with the literal source "!^!" and
            // the "playing" extra.
            scrobbleWithState(intent, "!^!", "playing");
        }

        /**
         * Uses only the track, artist, album and "playing" extras; no id, position or length is
         * set, and a null track name ends the call.
         */
        private static void scrobbleMaxMpz(Intent intent) throws JSONException {

            if (MediaSessionMonitor.monitoring)
                return;

            String trackName = intent.getStringExtra("track");
            if (trackName != null) {
                // A title with at least two hyphens keeps only the text before the first one,
                // spaces included: "A - B - C" becomes "A ", while "A-B" splits into two parts and
                // stays whole.
                if (trackName.contains("-")) {
                    String split[] = trackName.split("-");
                    if (split.length > 2) {
                        trackName = split[0];
                    }
                }
                String artistName = intent.getStringExtra("artist");
                String albumName = intent.getStringExtra("album");
                boolean playing = intent.getBooleanExtra("playing", false);
                int ps = 1;
                if (playing) {
                    ps = 5;
                }
                long systemTime = System.currentTimeMillis();
                PrivTrack pt = new PrivTrack(trackName, artistName);
                pt.setSource("com.maxmpz.audioplayer");
                pt.setAlbum(albumName);
                pt.setRating(ps);
                TrackState.updateTrackWithArt(pt, null, systemTime, false, true);
            }
        }

        /**
         * This player reports play state in "isPlaying" rather than "playing".
         */
        private static void scrobbleRdio(Intent intent) throws JSONException {
            scrobbleWithState(intent, "com.rdio.android.ui", "isPlaying");
        }
    }
}
