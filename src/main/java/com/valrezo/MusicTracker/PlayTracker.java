/*
 * Tracks one play attempt per catalog id through player events (start, stop, resume, pause,
 * complete, skip and seek) and persists those attempts across process restarts. Each handler takes
 * the class-wide lock. loadAttempt then fills the in-memory map from an app-private file named
 * "playing" plus the id whenever the map has no entry. The handlers move the attempt through
 * PlayAttempt's begin, pause, resume and complete. isDuplicate and isTrackChanged compare the
 * incoming track with the stored song, and replaceAttempt swaps in a fresh attempt. saveAttempts
 * writes the map back to those files.
 */
package com.valrezo.MusicTracker;

import android.content.Context;

import com.valrezo.model.PrivTrack;
import com.valrezo.model.TrackInfo;
import com.valrezo.tools.DebugLog;
import com.valrezo.tools.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

final class PlayTracker {

    /**
     * The lock is static, so it serializes all instances. It is reentrant because handlers call
     * loadAttempt, isDuplicate, onSeek and onResume, which lock again on the same thread.
     */
    private static final ReentrantLock lock = new ReentrantLock();

    /**
     * Keyed by catalog id and guarded by its own monitor in addition to the static lock.
     */
    private final HashMap<String, PlayAttempt> attempts = new HashMap<String, PlayAttempt>();

    public PlayTracker() {
    }

    /**
     * For play state 6 the attempt starts one length before the timestamp and is not put in the map.
     * Otherwise a saved attempt for an unchanged track is begun.
     */
    public final void onStart(PrivTrack song, long timestamp) {
        lock.lock();
        try {
            PlayAttempt attempt = loadAttempt(song.getCatalogId());

            if (song.getPlayState() == 6) {
                attempt = new PlayAttempt(song, timestamp - song.getLength());
                attempt.begin(timestamp);
                return;
            }

            if (attempt == null) {
                DebugLog.init();
                return;
            }

            // Duplicate or changed-track events leave the stored attempt and its file in place.
            if (isDuplicate(song) || isTrackChanged(song)) {
                DebugLog.init();
                return;
            }

            attempt.updateSong(song);


            attempt.begin(timestamp);

            synchronized (attempts) {
                // After it begins, the attempt leaves memory and its file, so that no later
                // loadAttempt reads it again and counts it twice.
                attempts.remove(song.getCatalogId());
                AppContext.getContext().deleteFile("playing" + song.getCatalogId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * The file is read only on a map miss, so a map entry takes precedence over the file until it
     * is removed. The song is rebuilt from trackKey, which saveAttempts sets from the song's
     * toString. A missing playedAt counts as unreadable, and the file is then deleted.
     */
    private PlayAttempt loadAttempt(String key) {
        String filename = "playing" + key;
        lock.lock();
        PlayAttempt attempt;
        try {
            synchronized (attempts) {
                if (!attempts.containsKey(key)) {
                    FileInputStream fIn = AppContext.getContext().openFileInput(filename);
                    ObjectInputStream stream = new ObjectInputStream(fIn);
                    PlayAttempt pa = (PlayAttempt) stream.readObject();
                    pa.song = new PrivTrack(pa.trackKey);
                    stream.close();
                    fIn.close();

                    if (pa.song != null && pa.playedAt != null) {
                        pa.song.isValid();
                        attempts.put(key, pa);
                    } else {
                        throw new Exception();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // the one situation where these doesn't need to be cleared.
        } catch (Exception e) {
            // Discard saved state that can't be read back.
            AppContext.getContext().deleteFile(filename);
            Logger.logThrowable(e);
            File f = new File(filename);
            if (f.exists())
                f.delete();
        } finally {
            // Runs on both success and failure, so the caller still gets any entry already in
            // memory after a read error, and gets null when neither the map nor a readable file
            // has the id.
            attempt = attempts.get(key);
            lock.unlock();
        }
        return attempt;
    }

    /**
     * Only an attempt that has not started is paused here. If isNearEnd then holds, the attempt
     * completes and a new one replaces it, stamped earlier by the remaining time: at timestamp
     * 100000 with 5000 remaining, the new attempt starts at 95000.
     */
    public final void onStop(PrivTrack song, long timestamp) {
        lock.lock();
        try {
            PlayAttempt attempt = loadAttempt(song.getCatalogId());
            if (attempt == null) {
                return;
            }

            if (attempt.started) {
                return;
            }

            if (isDuplicate(song)) {
                DebugLog.init();
                return;
            }

            attempt.pause(timestamp);

            if (attempt.isNearEnd()) {
                attempt.complete(timestamp);
                replaceAttempt(song, timestamp - attempt.getRemainingTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * A changed track goes through onSeek, which stores a new attempt, and then through a nested
     * onResume. This call afterwards still updates and pauses the attempt it loaded on entry.
     */
    public final void onResume(PrivTrack song, long timestamp) throws JSONException {
        lock.lock();
        PlayAttempt attempt = loadAttempt(song.getCatalogId());
        try {
            if (attempt == null) {
                DebugLog.init();
                return;
            }

            if (isDuplicate(song)) {
                DebugLog.init();
                return;
            } else if (isTrackChanged(song)) {
                DebugLog.init();
                onSeek(song, timestamp);
                onResume(song, timestamp);
            }

            attempt.updateSong(song);

            attempt.pause(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public final void onPause(PrivTrack song, long timestamp) throws JSONException {
        lock.lock();
        PlayAttempt attempt = loadAttempt(song.getCatalogId());
        try {
            if (attempt == null) {
                DebugLog.init();
                return;
            }

            // User pauses call pauseFromUser directly, without the duplicate and changed-track
            // checks the other handlers make.
            attempt.pauseFromUser(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * With no stored attempt, a fresh one is stored at timestamp. A changed track completes the
     * old attempt before replacing it. The same track has its song refreshed and, if the attempt
     * has already started, resume called.
     */
    public final void onComplete(PrivTrack song, long timestamp) {
        lock.lock();
        try {
            PlayAttempt attempt = loadAttempt(song.getCatalogId());

            if (attempt == null) {
                replaceAttempt(song, timestamp);
            } else if (isDuplicate(song)) {
                DebugLog.init();
                return;
            } else if (isTrackChanged(song)) {
                attempt.complete(timestamp);
                replaceAttempt(song, timestamp);
                return;
            } else {
                attempt.updateSong(song);
                if (attempt.started) {
                    attempt.resume(timestamp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public final void onSkip(PrivTrack song, long timestamp) {
        lock.lock();
        try {
            PlayAttempt attempt = loadAttempt(song.getCatalogId());

            // When nothing is stored, an attempt is created and read back from the map so the
            // checks below have one to compare against.
            if (attempt == null) {
                replaceAttempt(song, timestamp);
                attempt = loadAttempt(song.getCatalogId());
            }

            if (isDuplicate(song)) {
                DebugLog.init();
                return;
            } else if (isTrackChanged(song)) {
                DebugLog.init();
                onSeek(song, timestamp);
            } else {
                attempt.updateSong(song);

                attempt.resume(timestamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Unless the event is a duplicate or carries the marker title, the call ends with a fresh
     * attempt at timestamp. The previous attempt is completed only when its song is not equal to
     * the new one.
     */
    public final void onSeek(PrivTrack song, long timestamp) {
        lock.lock();
        try {
            PlayAttempt attempt = loadAttempt(song.getCatalogId());
            if (attempt != null) {
                if (isDuplicate(song)) {
                    DebugLog.init();
                    return;
                }

                if (!attempt.song.equals(song)) {
                    attempt.complete(timestamp);
                } else {
                    DebugLog.init();
                }
            }

            replaceAttempt(song, timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Writes each map entry to its own "playing" plus id file in MODE_PRIVATE, overwriting the
     * previous file. trackKey is set just before writing because loadAttempt rebuilds the song
     * from it. Entries stay in the map, and the first failure ends the loop and is only logged.
     */
    public final void saveAttempts() {
        lock.lock();
        try {
            synchronized (attempts) {
                for (Map.Entry<String, PlayAttempt> entry : attempts.entrySet()) {
                    FileOutputStream fOut = AppContext.getContext().openFileOutput("playing" + entry.getKey(), Context.MODE_PRIVATE);
                    try {
                        ObjectOutputStream stream = new ObjectOutputStream(fOut);
                        entry.getValue().trackKey = entry.getValue().song.toString();
                        stream.writeObject((entry.getValue()));
                        stream.close();
                    } finally {
                        fOut.close();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Requires a stored attempt for the id. Returns true only when the new play state is 3,
     * differs from the stored song's state, and either the titles match or the new title is "!^!".
     * For example, stored state 2, new state 3 and the same title count as a duplicate, while
     * stored state 3 and new state 3 do not.
     */
    private boolean isDuplicate(TrackInfo newTi) throws JSONException {
        PlayAttempt lastAttempt = loadAttempt(newTi.getCatalogId());

        int q = newTi.getPlayState();
        return (q != lastAttempt.song.getPlayState() && (lastAttempt.song.getSongTitle().equals(newTi.getSongTitle()) || newTi.getSongTitle().equals("!^!")) && q == 3);
    }

    /**
     * A song titled "!^!" leaves the map unchanged. Otherwise the new attempt replaces any entry
     * for the id. Only the map changes; the file keeps its old contents until saveAttempts runs.
     */
    private void replaceAttempt(PrivTrack song, long timestamp) throws JSONException {
        PlayAttempt newPA;
        if (song != null) {
            if (song.getSongTitle().equals("!^!"))
                return;
            newPA = new PlayAttempt(song, timestamp);

            synchronized (attempts) {
                attempts.remove(song.getCatalogId());
                attempts.put(song.getCatalogId(), newPA);
            }
        } else {
            synchronized (attempts) {
                attempts.remove(song.getCatalogId());
            }
        }
    }

    /**
     * Requires a stored attempt for the id. A different title or artist from the stored song
     * counts as a change, while the title "!^!" never does.
     */
    private boolean isTrackChanged(PrivTrack newTi) throws JSONException {
        PlayAttempt lastAttempt = loadAttempt(newTi.getCatalogId());

        if (newTi.getSongTitle().equals("!^!"))
            return false;
        else if (!lastAttempt.song.getSongTitle().equals(newTi.getSongTitle()))
            return true;
        else if (!lastAttempt.song.getArtist().equals(newTi.getArtist())) {
            return true;
        } else {
            return false;
        }
    }
}
