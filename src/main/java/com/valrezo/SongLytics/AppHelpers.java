package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Display;

import com.valrezo.MusicTracker.TrackHelper;
import com.valrezo.model.PrivTrack;
import com.valrezo.model.TrackInfo;
import com.valrezo.playlist.LiveList;
import com.valrezo.playlist.SongIdList;
import com.valrezo.playlist.Track;
import com.valrezo.tools.ServerClient;

import org.json.JSONException;
import org.json.simple.parser.ParseException;

import java.util.ArrayList;

import spotify.music.playlist.maker.R;

/**
 * Small helpers shared by the screens, the provider and the services.
 */
public final class AppHelpers {

    public static void startActivityWithTransition(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Starts the push registration; the server login is asked for only while no user key is
     * stored.
     */
    public static void registerGcm(Activity activity) {
        MTApp.userKey = Settings2.getSpotifyUserId();
        activity.startService(new Intent(activity, GcmRegistrationService.class));
    }

    /**
     * The account fields of every server request: a Google account (account type 0) is known by
     * its Google account id, a push login (account type 1) by its Spotify user id.
     */
    public static ServerClient.RequestParams buildRequestInfo() {
        ServerClient.RequestParams params = new ServerClient.RequestParams();
        params.accountType = Settings2.getAccountType();
        params.accountId = params.accountType == 0 ? Settings2.getGoogleAccountId() : Settings2.getSpotifyUserId();
        params.userName = Settings2.getUserName();
        return params;
    }

    public static Bitmap toGrayscale(Bitmap source) {
        Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(gray).drawBitmap(source, 0, 0, paint);
        return gray;
    }

    /**
     * Width and height of the largest square that fits the display.
     */
    public static double[] computeArtSize(Context context, Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        double side = Math.min(metrics.widthPixels, metrics.heightPixels);
        return new double[]{side, side};
    }

    /**
     * Nothing is held open between screens, so there is nothing to release.
     */
    public static void releaseResources() {
    }

    /**
     * The server's list of playlists is a JSON array of playlist items.
     */
    public static ArrayList<PlaylistItem> parsePlaylists(String response) throws ParseException {
        ArrayList<PlaylistItem> playlists = new ArrayList<PlaylistItem>();
        if (response != null && response.length() > 0) {
            SongIdList list = new SongIdList(response);
            for (int i = 0; i < list.items.size(); i++) {
                playlists.add(new PlaylistItem(list.getJsonObject(i).toString()));
            }
        }
        return playlists;
    }

    /**
     * The Spotify id that the last Spotify broadcasts gave for this title and artist, or null.
     */
    public static String getCachedValue(String title, String artist) {
        synchronized (TrackHelper.textCache) {
            return TrackHelper.textCache.get(title + artist);
        }
    }

    public static TrackInfo lookupSpotifyTrack(String spotifyId) {
        return TrackHelper.trackCache.get(spotifyId);
    }

    public static PrivTrack convertTrack(Track track) throws JSONException {
        PrivTrack privTrack = new PrivTrack(track.getTitle(), track.getArtist());
        privTrack.setSpotifyId(track.getSpotifyId());
        privTrack.setPlayCount(track.getPlayCount());
        privTrack.setRating(track.getRating());
        return privTrack;
    }

    public static String getConditionLabel(LiveList.QueryRequest.QueryItem rule) {
        Integer condition = rule.getCategory();
        return MTApp.instance2.getResources().getStringArray(R.array.rule_conditions)[condition == null ? 0 : condition];
    }

    /**
     * Stored names use "!^!" for "none"; it is shown as an empty text.
     */
    public static String getDisplayTitle(String name) {
        return "!^!".equals(name) ? "" : name;
    }

    public static int getMemoryClass() {
        return ((ActivityManager) MTApp.instance2.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }
}
