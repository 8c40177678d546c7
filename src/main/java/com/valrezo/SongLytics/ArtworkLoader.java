package com.valrezo.SongLytics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads a track's cover art from its uri: a web address, or a uri the content resolver opens.
 */
final class ArtworkLoader {
    static Bitmap loadBitmap(Uri uri) throws IOException {
        InputStream in = uri.getScheme() != null && uri.getScheme().startsWith("http")
                ? new URL(uri.toString()).openStream()
                : MTApp.instance2.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
