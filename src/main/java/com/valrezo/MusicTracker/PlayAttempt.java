/*
 * Tracks the time one play of a song spends playing and paused, then decides once whether it is
 * saved as one or more plays, a skip, or nothing, and saves it through TrackHelper. The
 * constructor opens a playing segment; pause and resume move time between playedTime and
 * pausedTime using startTime and segmentStart, and pauseFromUser also marks the attempt as
 * user-paused. complete closes the open segment and runs logPlay, while begin records as if the
 * whole length was played; the finalized flag lets logPlay run at most once. isCounted compares
 * the unplayed time with a threshold built from the track length and the play sensitivity setting.
 */
package com.valrezo.MusicTracker;

import com.valrezo.model.PrivTrack;
import com.valrezo.tools.DebugLog;
import com.valrezo.tools.Logger;

import java.io.Serializable;

import org.json.JSONException;

/**
 * Accounts the time of one play of a song and records it at most once, as a play or a skip. Track
 * length is read from getLength() in ms, and -1 means unknown. started == true means a pause
 * segment is open.
 */
class PlayAttempt implements Serializable {
    private boolean wasPlaying = false;

    String trackKey;
    private boolean finalized = false;
    boolean started = false;
    private long segmentStart = 0;
    private long startTime = 0;
    private boolean paused = false;
    private long timestamp = 0;
    /**
     * Set when begin or complete runs; logPlay compares it with timestamp to drop uncounted
     * attempts that ended long after they began.
     */
    Long playedAt = 0L;
    /**
     * Sums of closed paused and playing segments in ms; begin overwrites playedTime with the full
     * track length.
     */
    private long pausedTime = 0L;
    private long playedTime = 0L;
    private boolean eligible = true;

    public PlayAttempt(PrivTrack song, long played) throws JSONException
    {
        this.song = song;
        this.timestamp = played;
        // The first playing segment starts at creation and stays open until pause.
        this.startTime = this.timestamp;
        // Play state 3 at creation marks a play that was already running. It enables the paused-time
        // fallback in isCounted.
        this.wasPlaying = (0x3 == song.getPlayState());
    }

    public final void begin(long timestamp)
            throws JSONException, org.json.simple.parser.ParseException
    {
        DebugLog.init();
        if (!this.finalized) {
            this.playedAt = timestamp;
            this.playedTime = this.song.getLength();
            logPlay();
            this.finalized = true;
        }
        // started is set even when already finalized, so a later pause call returns early.
        this.started = true;
    }

    public final void complete(long timestamp)
            throws JSONException, org.json.simple.parser.ParseException
    {
        DebugLog.init();
        if (!this.finalized) {
            this.playedAt = timestamp;
            if (!this.started) {
                // Closes whichever segment is open; e.g. created at 0 and completed at 180000
                // without a pause adds 180000 ms to playedTime.
                this.playedTime += timestamp - startTime;
            } else {
                this.pausedTime += timestamp - segmentStart;
            }
            logPlay();
            finalized = true;
        }
        started = true;
    }

    /**
     * Transient, so a deserialized attempt has song null, and updateSong then leaves it null.
     */
    transient PrivTrack song;

    public final long getRemainingTime() throws JSONException
    {
        // Returns how far playedTime exceeds the track length, or 0; e.g. length 200000 and 230000
        // played give 30000.
        long overshoot = this.playedTime - song.getLength();
        if (overshoot < 0L) {
            return 0L;
        }
        return overshoot;
    }

    private boolean isCounted()
            throws JSONException
    {
        boolean counted = false;
        long remaining = song.getLength() - this.playedTime;
        new StringBuilder("Track Length: ").append(song.getLength());
        DebugLog.init();
        new StringBuilder("Time Played: ").append(this.playedTime);
        DebugLog.init();
        DebugLog.init();
        if (remaining < 0L) {
            return true;
        }
        // Example: length 200000 ms, sensitivity 0.5, threshold 110000. Counted when less than 110000 ms
        // remain, that is, more than 90000 ms played.
        long threshold = getThreshold();
        if (remaining < threshold) {
            counted = true;
        }
        // Fallback for a play already running at creation: with under 10 s played but more time
        // paused, pausedTime is judged instead. E.g. length 200000, threshold 110000, played 5000,
        // paused 150000: 200000 − 150000 = 50000 < 110000, so it counts.
        if ((!counted) && (this.wasPlaying) && (this.playedTime < 10000) && (this.pausedTime > this.playedTime)) {
            DebugLog.init();
            remaining = song.getLength() - this.pausedTime;
            DebugLog.init();
            long overshoot;
            // When pausedTime exceeds the length, the overshoot must be below the threshold to
            // count.
            if (remaining < 0L) {
                overshoot = remaining * -1;
                return overshoot < threshold;
            }
            counted = remaining < getThreshold();
        }
        return counted;
    }

    public final boolean isNearEnd() throws JSONException
    {
        // An unknown length of -1 never counts as near the end.
        if (song.getLength().longValue() == -1L) {
            return false;
        }
        long remaining = song.getLength() - this.playedTime;
        if (remaining < 0) {
            DebugLog.init();
            return true;
        }
        DebugLog.init();
        // Near the end means under 10 s left; any overshoot past the length also counts.
        return remaining < 10000;
    }

    public final void updateSong(PrivTrack newSong)
            throws JSONException
    {
        // Merges only into an existing song; newSong is ignored while song is null.
        if (this.song != null)
            this.song = com.valrezo.model.PrivTrack.merge(this.song, newSong);
    }

    public final void pause(long timestamp)
    {
        DebugLog.init();
        // A second pause while one is open is ignored, so the first pause time stays the segment
        // start.
        if (this.started)
            return;
        this.started = true;
        // E.g. startTime 1000 and a pause at 61000 add 60000 ms to playedTime.
        this.playedTime += timestamp - this.startTime;
        this.segmentStart = timestamp;
    }

    public final void pauseFromUser(long timestamp) {
        DebugLog.init();
        paused = true;
        this.pause(timestamp);
    }

    public final void resume(long timestamp) {
        DebugLog.init();
        // Resuming without an open pause only clears started; startTime keeps the running
        // segment's start.
        if (started) {
            startTime = timestamp;
            pausedTime += timestamp - segmentStart;
        }
        started = false;
    }

    private long getThreshold()
            throws JSONException
    {
        long trackLength = song.getLength();
        float sensitivity = AppContext.getPlaySensitivity();
        float length = trackLength;
        // Simplifies to length × (1 − sensitivity) + 10000.
        return Float.valueOf(length - (sensitivity * length - 10000.0F)).longValue();
    }

    private void logPlay() throws JSONException, org.json.simple.parser.ParseException {

        new StringBuilder("playattempt logsong = ").append(this.song.getSongTitle()).append(" (").append(this.song.getArtist()).append(")");
        DebugLog.init();

        // A song whose song title, artist and title all equal "unknown", in any case, is never
        // saved.
        if ((this.song.getSongTitle().equalsIgnoreCase("unknown"))
                && (this.song.getArtist().equalsIgnoreCase("unknown"))
                && (this.song.getTitle().equalsIgnoreCase("unknown"))) {
            DebugLog.init();
            return;
        }

        if (!this.song.isValid()) {
            DebugLog.init();
            return;
        }

        int starRating = this.song.getStarRating();
        // With length -1 the time checks are skipped and exactly one play is saved.
        if (this.song.getLength().longValue() == -1L) {
            DebugLog.init();
            recordPlay();
            return;
        }

        new StringBuilder("Total paused time = ").append(this.pausedTime);
        DebugLog.init();

        boolean counted = isCounted();
        // Unless the play state is 2, an uncounted attempt that ends more than twice the length after it
        // began is dropped.
        if ((this.song.getPlayState() != 2) && (this.playedAt.longValue() > this.timestamp + this.song.getLength() * 2) && (!counted)) {
            // E.g. timestamp 0, length 200000 and playedAt 450000 exceed 400000, so an uncounted
            // attempt saves nothing.
            DebugLog.init();
            return;
        }

        double numberOfPlays = 0.0D;
        if (!counted) {
            numberOfPlays = 0;
            float skipThreshold = AppContext.getSkipThreshold();
            // An uncounted play needs at least getSkipThreshold() seconds played, and
            // eligibility, to go on. It is then recorded as a skip below.
            if (this.playedTime >= 1000.0F * skipThreshold) {
                // E.g. with a skip threshold of 30, 45000 ms played goes on to be saved as a skip,
                // while 20000 ms saves nothing.
                numberOfPlays = 1;
            }
            if ((!this.eligible) || (numberOfPlays == 0)) {
                DebugLog.init();
                return;
            }
        }


        float percent = this.playedTime * 1.0F / this.song.getLength();
        new StringBuilder("played ").append(this.playedTime).append("ms of ").append(this.song.getLength()).append("ms ").append(percent).append("%");
        DebugLog.init();


        try {
            if (!counted)
            {
                numberOfPlays = 0;
            } else if (this.song.getLength() <= 0L) {
                DebugLog.init();
                numberOfPlays = 1;
            } else {
                // A ratio above 1.5 becomes ceil(ratio − 0.5) plays, e.g. 2.7 gives 3 and 1.6
                // gives 2; a ratio up to 1.5 gives 1.
                double ratio = (double) this.playedTime / this.song.getLength();
                if (ratio > 1.5D) {
                    numberOfPlays = Float.valueOf((float)Math.ceil(ratio - 0.5D)).intValue();
                }else{
                    numberOfPlays = 1;
                }
            }

            // Repeat plays are capped at 7.
            if (numberOfPlays > 7) {
                numberOfPlays = 7;
            }

            // A user-paused attempt saves a single play if counted, and neither a play nor a skip
            // otherwise.
            if (this.paused && counted) {
                if (numberOfPlays > 1) {
                    numberOfPlays = 1;
                }
                new StringBuilder("Paused Number Of Plays: ").append(Integer.valueOf((int) numberOfPlays).toString());
                DebugLog.init();
                recordPlay();
            } else if (this.paused) {
                return;
            } else if (!counted) {
                recordSkip();
                return;
            } else {
                // Saves the song once per counted play.
                for (int i = 0; i < numberOfPlays; ++i) {
                    recordPlay();
                }
            }
        } catch (Exception localException) {
            // Failures while saving are logged rather than thrown to the caller of begin or
            // complete.
            Logger.logThrowable(localException);
        }
    }

    private void recordPlay() throws JSONException, org.json.simple.parser.ParseException {

        DebugLog.init();
        // The song is saved with 3 for a play, or 4 in recordSkip, only with permissions and when
        // TrackHelper.isNotFromTrackPlayer accepts it.
        if ((TrackHelper.hasRequiredPermissions()) && (TrackHelper.isNotFromTrackPlayer(this.song))) {
            TrackHelper.saveTrack(this.song, 3);
        }
    }

    private void recordSkip() throws JSONException, org.json.simple.parser.ParseException
    {
        DebugLog.init();
        if (TrackHelper.hasRequiredPermissions() && TrackHelper.isNotFromTrackPlayer(song))
            TrackHelper.saveTrack(song, 4);
    }

}
