/*
 * Sends form-encoded POST requests to one fixed HTTPS endpoint and reads its text replies. The
 * requests cover server status, token registration, song paging, playlist retrieval and removal,
 * and track log submission. Each operation builds a body with appendParam, mostly adding the
 * shared RequestParams fields through appendTo. It then opens a connection with a five-second
 * connect and read timeout, writes the body in one step and reads the whole reply as a single
 * string. The body has to be complete before it is written, because writing closes the output
 * stream before the reply is read. Methods differ in how they handle I/O errors: some log them
 * through LogSink, some print the stack trace, and some throw.
 */
package com.valrezo.tools;

import android.content.Context;

import com.valrezo.playlist.PresetPlaylist;
import com.valrezo.playlist.LiveList;
import com.valrezo.playlist.JsonObject;
import com.valrezo.playlist.Playlist;
import com.valrezo.playlist.SongIdList;
import com.valrezo.playlist.Track;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.simple.parser.ParseException;

/**
 * Every request is a form-encoded POST to one endpoint, and the "mn" value picks the operation. A
 * reply that starts with "success " carries JSON from character 8 on.
 */
public final class ServerClient {

    /**
     * Uses the int's decimal text, so 100 becomes "100" and -5 becomes "-5", then appends it like
     * any other pair.
     */
    public static void appendIntParam(StringBuilder sb, final String _Key, final int _Value) throws java.io.UnsupportedEncodingException {
        appendParam(sb, _Key, String.valueOf(_Value));
    }

    /**
     * Appends one key=value pair with both parts URL-encoded as UTF-8, so a space becomes '+' and
     * '&' becomes %26. A '&' separator is added only when the builder already holds a pair, so the
     * first call starts the body with no separator. A null value is sent as an empty value, not as
     * the text "null".
     */
    public static void appendParam(StringBuilder sb, final String _Key, String _Value) throws java.io.UnsupportedEncodingException {
        if (_Value == null) {_Value = "";}
        if (sb.length() > 0) {sb.append("&");}
        sb.append(URLEncoder.encode(_Key, "UTF-8"));
        sb.append("=");
        sb.append(URLEncoder.encode(_Value, "UTF-8"));
    }

    /**
     * Returns false unless the reply starts with "success ". I/O and JSON errors propagate to the
     * caller.
     */
    public static boolean checkMerged(final Context _Context, final RequestParams _RequestParams, final String _UserName) throws java.io.IOException, ParseException {
        boolean bMerged = false;
        {
            final URL url = new URL("https://api.server.example:8080/serveremailclient");
            final StringBuilder sb = new StringBuilder();
            appendParam(sb, "mn", "56");
            _RequestParams.appendTo(sb);
            appendParam(sb, "u", _UserName);
            {
                final URLConnection urlConnection = openConnection(_Context, url);
                urlConnection.setDoOutput(true);
                {
                    writeParams(urlConnection, sb);
                    final String sResponse = readResponse(urlConnection);
                    if (sResponse.startsWith("success ")) {
                        // the JSON payload follows the "success " prefix
                        final JsonObject jsonResponse = new JsonObject(sResponse.substring(8));
                        bMerged = jsonResponse.getBoolean("merged").booleanValue();
                    }
                }
            }
        }
        return bMerged;
    }

    /**
     * Sends operation 11 with no account fields and returns the raw reply text, prefix included.
     * An I/O failure is printed and yields an empty string, the same result as an empty reply.
     */
    public static String fetchStatus(final Context _Context) {
        String sServerStatus = "";
        try {
            final URLConnection urlConnection = openConnection(_Context, new URL("https://api.server.example:8080/serveremailclient"));
            urlConnection.setDoOutput(true);
            // Writes the single pair with writeBody and skips appendParam, but the body is the
            // same "mn=11" that appendParam would build.
            writeBody(urlConnection, URLEncoder.encode("mn", "UTF-8") + "=" + URLEncoder.encode("11", "UTF-8"));
            sServerStatus = readResponse(urlConnection);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sServerStatus;
    }

    /**
     * "t" is sent only when a token is given. Returns null on I/O failure, which is logged, and on a
     * non-success reply. JSON errors still propagate.
     */
    public static JsonObject registerToken(final Context _Context, final RequestParams _RequestParams, final String _Token, final LogSink _Logger) throws ParseException {
        try {
            final URL url = new URL("https://api.server.example:8080/serveremailclient");
            final StringBuilder sb = new StringBuilder();
            appendParam(sb, "mn", "17");
            _RequestParams.appendTo(sb);
            if (_Token != null) {appendParam(sb, "t", _Token);}
            final URLConnection urlConnection = openConnection(_Context, url);
            urlConnection.setDoOutput(true);
            writeParams(urlConnection, sb);
            final String sResponse = readResponse(urlConnection);
            if (sResponse != null && sResponse.startsWith("success ")) {
                final JsonObject jsonResponse = new JsonObject(sResponse.substring(8));
                return jsonResponse;
            }
        } catch (IOException e) {
            _Logger.logError(e);
        }
        return null;
    }

    /**
     * Sends operation 21 with only the token and no RequestParams fields. Returns the JSON parsed
     * from after the 8-character "success " prefix. It returns null on any other reply, or when an
     * I/O error occurs and is passed to the logger.
     */
    public static JsonObject sendToken(final Context _Context, final String _Token, final LogSink _Logger) throws ParseException {
        try {
            final URL url = new URL("https://api.server.example:8080/serveremailclient");
            final StringBuilder sb = new StringBuilder();
            appendParam(sb, "mn", "21");
            // String.valueOf turns a null token into the text "null", so "t" is always present.
            appendParam(sb, "t", String.valueOf(_Token));
            final URLConnection urlConnection = openConnection(_Context, url);
            urlConnection.setDoOutput(true);
            {
                writeParams(urlConnection, sb);
                final String sResponse = readResponse(urlConnection);
                if (sResponse != null && sResponse.startsWith("success ")) {
                    final JsonObject jsonResponse = new JsonObject(sResponse.substring(8));
                    return jsonResponse;
                }
            }
        } catch (IOException e) {
            _Logger.logError(e);
        }
        return null;
    }

    /**
     * Sends operation 15 with the caller's offset under "sa" and a fixed 100 under "z", plus the
     * account fields. Returns the "songs" list from the reply JSON, or null on a non-success reply
     * or a logged I/O error.
     */
    public static SongIdList downloadSongs(final Context _Context, final RequestParams _RequestParams, final int _Offset, final LogSink _Logger) throws ParseException {
        try {
            final URL url = new URL("https://api.server.example:8080/serveremailclient");
            final StringBuilder sb = new StringBuilder();
            appendParam(sb, "mn", "15");
            appendParam(sb, "sa", String.valueOf(_Offset));
            appendParam(sb, "z", "100");
            _RequestParams.appendTo(sb);
            final URLConnection urlConnection = openConnection(_Context, url);
            urlConnection.setDoOutput(true);
            {
                writeParams(urlConnection, sb);
                final String sResponse = readResponse(urlConnection);
                if (sResponse != null && sResponse.startsWith("success ")) {
                    final JsonObject jsonResponse = new JsonObject(sResponse.substring(8));
                    return jsonResponse.getList("songs");
                }
            }
        } catch (IOException e) {
            _Logger.logError(e);
        }
        return null;
    }

    /**
     * The user's playlists as the JSON text of the reply. Unlike the fetch methods above, I/O
     * errors propagate here. A non-success reply yields null.
     */
    public static String fetchPlaylists(final Context _Context, final RequestParams _RequestParams) throws java.io.IOException, ParseException {
        {
            final URL url = new URL("https://api.server.example:8080/serveremailclient");
            final StringBuilder sb = new StringBuilder();
            appendParam(sb, "mn", "25");
            _RequestParams.appendTo(sb);
            final URLConnection urlConnection = openConnection(_Context, url);
            urlConnection.setDoOutput(true);
            {
                writeParams(urlConnection, sb);
                final String sResponse = readResponse(urlConnection);
                if (sResponse.startsWith("success ")) {
                    // Returns the text after the 8-character prefix without parsing it, so a reply
                    // of "success {...}" gives "{...}".
                    return sResponse.substring(8);
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Operations 28 differ only by the payload key: "ab" here, "m" for playlists, "aa" for
     * presets.
     */
    public static void removePlaylist(final Context _Context, final RequestParams _RequestParams, final LiveList _LiveList) throws java.io.IOException {
        {
            final URL url = new URL("https://api.server.example:8080/serveremailclient");
            final StringBuilder sb = new StringBuilder();
            appendParam(sb, "mn", "28");
            // The list goes out as its toString text. An exception from toString or from encoding
            // stops the call before any connection is opened.
            appendParam(sb, "ab", _LiveList.toString());
            _RequestParams.appendTo(sb);
            final URLConnection urlConnection = openConnection(_Context, url);
            urlConnection.setDoOutput(true);
            {
                writeParams(urlConnection, sb);
                // Reading the reply waits until the server has answered. Nothing is returned, so
                // the caller sees a failure only as a thrown IOException.
                final String sResponse = readResponse(urlConnection);
                sResponse.startsWith("success");
            }
        }
    }

    /**
     * Both the connect and the read timeout are 5000 ms; a call that needs a different limit uses
     * openConnectionWithTimeout directly.
     */
    public static URLConnection openConnection(final Context _Context, final URL _Url) throws IOException {
        return openConnectionWithTimeout(_Context, _Url, 5000);
    }

    public static URLConnection openConnectionWithTimeout(final Context _Context, final URL _Url, final int _Timeout) throws IOException {
        // AppUtils supplies the connection for the context. The timeouts are set before any I/O
        // because URLConnection applies them only to connect and read calls made after they are
        // set.
        final URLConnection urlConnection = AppUtils.openConnection(_Context, _Url);
        urlConnection.setConnectTimeout(_Timeout);
        urlConnection.setReadTimeout(_Timeout);
        return urlConnection;
    }

    /**
     * Java picks this overload for a Playlist argument. A bare null argument would not compile,
     * because it matches all three removePlaylist overloads.
     */
    public static void removePlaylist(final Context _Context, final RequestParams _RequestParams, final Playlist _Playlist) throws java.io.IOException {
        {
            final URL url = new URL("https://api.server.example:8080/serveremailclient");
            final StringBuilder sb = new StringBuilder();
            appendParam(sb, "mn", "28");
            appendParam(sb, "m", _Playlist.toString());
            _RequestParams.appendTo(sb);
            final URLConnection urlConnection = openConnection(_Context, url);
            urlConnection.setDoOutput(true);
            {
                writeParams(urlConnection, sb);
                final String sResponse = readResponse(urlConnection);
                sResponse.startsWith("success");
            }
        }
    }

    public static void removePlaylist(final Context _Context, final RequestParams _RequestParams, final PresetPlaylist _PresetPlaylist) throws java.io.IOException {
        {
            final URL url = new URL("https://api.server.example:8080/serveremailclient");
            final StringBuilder sb = new StringBuilder();
            appendParam(sb, "mn", "28");
            appendParam(sb, "aa", _PresetPlaylist.toString());
            _RequestParams.appendTo(sb);
            final URLConnection urlConnection = openConnection(_Context, url);
            urlConnection.setDoOutput(true);
            {
                writeParams(urlConnection, sb);
                final String sResponse = readResponse(urlConnection);
                sResponse.startsWith("success");
            }
        }
    }

    /**
     * The connection must already have setDoOutput(true), as every caller here sets it, or
     * getOutputStream throws.
     */
    public static void writeParams(final URLConnection _UrlConnection, final StringBuilder _Builder) throws IOException {
        writeBody(_UrlConnection, _Builder.toString());
    }

    private static void writeBody(final URLConnection _UrlConnection, final String _Body) throws IOException {
        // The writer encodes as UTF-8 and is closed in finally. Closing it also closes the
        // connection's output stream, so the body is complete before readResponse asks for the
        // input stream.
        final OutputStreamWriter writer = new OutputStreamWriter(_UrlConnection.getOutputStream(), "UTF-8");
        try {
            writer.write(_Body);
            writer.flush();
        } finally {
            writer.close();
        }
    }

    /**
     * Reads the reply as UTF-8 and joins its lines without the line breaks, so "success {"
     * followed by a line "}" becomes "success {}". An empty reply yields "" and never null.
     */
    public static String readResponse(final URLConnection _UrlConnection) throws java.io.IOException {
        final StringBuilder sb = new StringBuilder();
        final BufferedReader br = new BufferedReader(new InputStreamReader(_UrlConnection.getInputStream(), "UTF-8"));
        try {
            String line = null;
            while((line = br.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            br.close();
        }
        return sb.toString();
    }

    /**
     * Account fields that appendTo adds to account-scoped requests. Callers fill the public fields
     * before a request is built.
     */
    public static final class RequestParams {
        public String            accountId;
        public int               accountCount;
        public String            userName;
        public String            authKey;
        public int               accountType;
        public int extraFlags;

        public final void appendTo(StringBuilder sb) throws java.io.UnsupportedEncodingException {
            // A null user name or account id is sent as an empty value. A null authKey gets the
            // same result through appendParam's own null handling.
            appendParam(sb, "un", userName == null ? "" : userName);
            appendParam(sb, "ai", accountId == null ? "" : accountId);
            appendIntParam(sb, "aj", accountType);
            // The account count goes out twice, under "ac" and "v", so a count of 3 adds
            // "ac=3&v=3".
            int c = accountCount;
            appendParam(sb, "ac", String.valueOf(c));
            appendParam(sb, "v", String.valueOf(c));
            appendParam(sb, "ak", authKey);
        }
    }

    /**
     * Puts each track's JSON into a list under "songs" and passes it to submitLog. A list of more
     * than 100 tracks is not sent and returns null: 100 tracks are submitted, 101 return null.
     * This check comes before submitLog's own 100-item check, which throws instead.
     */
    public static JsonObject submitTracks(final Context _Context, final RequestParams _RequestParams, final ArrayList<Track> trackList, final int playlistType, final int contentType)
        throws Exception {
        JsonObject retObj = null;
        if (trackList.size() <= 100) {
            final JsonObject jsonMessage = new JsonObject();
            final SongIdList songList = new SongIdList(trackList.size());

            for (Track track : trackList) {
                songList.add(track.getJson());
            }
            jsonMessage.put("songs", songList);
            retObj = submitLog(_Context, _RequestParams, jsonMessage, playlistType, contentType);
        }
        return retObj;
    }

    /**
     * Sends operation 14 with the playlist type, the content type and the whole playListInfo JSON
     * text under "bsi". With a null or empty account id nothing is sent and null is returned. More
     * than 100 songs throws a plain Exception that the IOException handler does not catch, so it
     * reaches the caller. An I/O error is printed and gives null.
     */
    public static JsonObject submitLog(final Context _Context, final RequestParams _RequestParams, final JsonObject playListInfo, final int playlistType, final int contentType)
        throws Exception {
        try {
            if (_RequestParams.accountId != null && _RequestParams.accountId.length() > 0) {
                final SongIdList songList = playListInfo.getList("songs");
                if (songList.items.size() > 100) {
                    throw new Exception("Log info size is = " + songList.items.size());
                }
                final URL url = new URL("https://api.server.example:8080/serveremailclient");
                final StringBuilder sb = new StringBuilder();
                appendParam(sb, "mn", "14");
                appendParam(sb, "plt", String.valueOf(playlistType));
                appendParam(sb, "ct", String.valueOf(contentType));
                appendParam(sb, "bsi", playListInfo.toString());
                _RequestParams.appendTo(sb);
                final URLConnection urlConnection = openConnection(_Context, url);
                urlConnection.setDoOutput(true);
                {
                    writeParams(urlConnection, sb);
                    final String sResponse = readResponse(urlConnection);
                    // Like the other calls, this requires "success" followed by a space.
                    if (sResponse != null && sResponse.startsWith("success ")) {
                        final JsonObject jsonResponse = new JsonObject(sResponse.substring(8));
                        return jsonResponse;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
