/*
 * Pairs a File with a ContentResolver and two MediaStore content URIs: the images URI stored per
 * instance and the external files URI shared by all instances.
 */
package com.valrezo.tools;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Holds a file together with a content resolver and MediaStore content URIs.
 */
@TargetApi(11)
public final class MediaStoreFile {
    final File file;
    final Uri imagesUri;
    /**
     * MediaStore.Files needs API 11, matching the class annotation.
     */
    static final Uri filesUri = MediaStore.Files.getContentUri("external");

    ContentResolver resolver;

    public MediaStoreFile(ContentResolver resolver, File file) {
        this.file = file;
        this.resolver = resolver;
        imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
}
