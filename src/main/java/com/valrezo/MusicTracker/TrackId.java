/*
 * Identifies a track by a numeric id, a Uri and a local flag, and can travel through an Android
 * Parcel or Java serialization. Equality compares all three fields, and applyTo copies them into a
 * PrivTrack record.
 */
package com.valrezo.MusicTracker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.valrezo.model.PrivTrack;

import java.io.Serializable;

import org.json.JSONException;

public final class TrackId implements Parcelable, Serializable {

    /**
     * Shared instance with id -1, no Uri and isLocal false; equals matches it to any other TrackId
     * holding those same values.
     */
    private static final TrackId INVALID = new TrackId(-1);
    public static final Parcelable.Creator<TrackId> CREATOR = new Parcelable.Creator<TrackId>() {

        public TrackId[] newArray(int size) {
            return new TrackId[size];
        }

        public TrackId createFromParcel(Parcel source) {
            return new TrackId(source);
        }

    };

    private long id = -1;
    private boolean isLocal = false;
    private Uri uri = null;

    // Constructors.

    private TrackId(Parcel source) {
        id = source.readLong();
        uri = source.readParcelable(null);
        isLocal = source.readLong() == 1 ? true : false;
    }

    public TrackId(long id) {
        this.id = id;
        this.isLocal = false;
    }

    public TrackId(int id) {
        this.id = id;
        this.isLocal = false;
    }

    /**
     * id stays -1 here, which makes hashCode hash by the Uri instead.
     */
    public TrackId(Uri uri) {
        this.uri = uri;
    }

    public static TrackId invalid() {
        return INVALID;
    }

    // Equivalence.

    public final boolean equals(Object object) {
        if (object == null || !(object instanceof TrackId))
            return false;

        TrackId that = (TrackId) object;
        if (this.id != that.id)
            return false;
        if (this.isLocal != that.isLocal)
            return false;
        // Both Uris must match, a missing one only another missing one.
        if (this.uri == null ? that.uri != null : !this.uri.equals(that.uri))
            return false;

        return true;
    }

    public final int hashCode() {
        // Depends only on fields that equals compares, so the two stay consistent. Local ids map
        // to negative values: id 5 hashes to -6 when local and to 5 otherwise. An id of -1 with a
        // Uri uses the Uri's hash.
        if (id == -1 && uri != null)
            return uri.hashCode();
        if (isLocal)
            return (int) (-1 * (id + 1));
        return (int) id;
    }

    /**
     * Writes id to the album id, the Uri text to the genre only when a Uri exists, and the local
     * flag to keep-synced.
     */
    public final void applyTo(PrivTrack info) throws JSONException {
        info.setAlbumId(id);
        if (uri != null)
            info.setGenre(String.valueOf(uri));
        info.setKeepSynced(isLocal);
    }

    // Parcelable interface.

    public final int describeContents() {
        return 0;
    }

    /**
     * The flag is written as a long to match the readLong in the Parcel constructor.
     */
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeParcelable(uri, 0);
        dest.writeLong(isLocal ? 1 : 0);
    }

}
