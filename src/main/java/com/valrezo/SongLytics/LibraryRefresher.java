/*
 * Downloads the user's song library from the server page by page and stores each page in
 * SongDatabase, with toasts at the start, at progress points and at the end. The loop runs on the
 * caller's thread, and every toast is posted to MTApp.mainHandler. The database is held with
 * acquire() for the whole loop and released in the finally block, even if a download or a parse
 * throws.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.widget.Toast;

import com.valrezo.playlist.SongIdList;
import com.valrezo.playlist.Track;
import com.valrezo.tools.Logger;
import com.valrezo.tools.ServerClient;
import com.valrezo.tools.Stopwatch;

import org.json.simple.parser.ParseException;

import java.util.ArrayList;

public final class LibraryRefresher {

    /**
     * Static synchronized, so only one refresh runs at a time across the class.
     */
    public static synchronized void refreshLibrary(Activity activity) throws ParseException {

        MTApp.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CharSequence text = "Started library refresh";
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(activity, text, duration);
                toast.show();
            }
        });

        // The capacity of 100 matches the page size the loop expects; the list is cleared after
        // each insert and reused for the next page.
        final ArrayList<Track> songs = new ArrayList<Track>(100);
        SongDatabase.acquire();
        try {
            Stopwatch stopwatch = new Stopwatch();
            int count = 0;
            while (true) {
                stopwatch.reset();

                // count is both the running total and the offset of the next page to request.
                SongIdList allSongs = ServerClient.downloadSongs(MTApp.instance, AppHelpers.buildRequestInfo(), count, Logger.getInstance());

                if (allSongs != null) {
                    Logger.logWarning("Downloaded songs in " + stopwatch.elapsedMillis());
                } else {
                    // -1 marks failure, so the summary toast after the loop is skipped.
                    count = -1;
                    // return to gui thread
                    MTApp.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CharSequence text = "Failed to download songs";
                            int duration = Toast.LENGTH_SHORT;
                            Toast toast = Toast.makeText(activity, text, duration);
                            toast.show();
                        }
                    });
                    break;
                }
                stopwatch.reset();
                int newResults = allSongs.items.size();
                count += newResults;

                // This copy is needed because the anonymous Runnable can capture only an
                // effectively final local.
                final int cnt = count;
                // With full pages of 100, this fires after the 10th, 20th and later pages, at
                // totals such as 1000 and 2000.
                if ((count > 0) && (count % 1000 == 0)) {

                    // return to gui thread
                    MTApp.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CharSequence text = cnt + " downloaded";
                            int duration = Toast.LENGTH_SHORT;
                            Toast toast = Toast.makeText(activity, text, duration);
                            toast.show();
                        }
                    });
                }

                // convert to our songs
                for (int i = 0; i < allSongs.items.size(); i++) {
                    songs.add(new Track(allSongs.getJsonObject(i)));
                }

                Logger.logWarning("Build array in " + stopwatch.elapsedMillis());
                stopwatch.reset();

                SongDatabase.insertSongs(songs);

                Logger.logWarning("Added to database in " + stopwatch.elapsedMillis());
                stopwatch.reset();

                songs.clear();

                // A short page ends the download. For 250 songs the pages hold 100, 100 and 50,
                // and the 50 stops the loop with count 250. A library that is an exact multiple of
                // 100 needs one more request, and only a page that is not full stops the loop.
                if (newResults != 100) {
                    break;
                }
            }

            if (count >= 0) {
                final int cnt = count;
                // return to gui thread
                MTApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CharSequence text = cnt + " songs were downloaded";
                        int duration = Toast.LENGTH_SHORT;
                        Toast toast = Toast.makeText(activity, text, duration);
                        toast.show();
                    }
                });
            }
        } finally {
            SongDatabase.release();
        }
    }

}
