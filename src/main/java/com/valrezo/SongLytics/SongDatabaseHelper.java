/*
 * Keeps one lazily opened SQLite database in an app-private blob file and runs queries, bulk
 * replaces, key-based upserts and deletes on it. Each public method is synchronized and first
 * calls openDatabase. On first use, that method copies an older database into place if the blob
 * file does not exist yet, then opens or creates the file and upgrades the schema when its stored
 * version is below 7. Errors are logged rather than thrown, so callers get null, false or skipped
 * writes when the database cannot be opened. close drops the handle, and the next call reopens it.
 */
package com.valrezo.SongLytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.valrezo.tools.FileUtils;
import com.valrezo.tools.Logger;
import com.valrezo.tools.Stopwatch;
import com.valrezo.tools.StorageHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

final class SongDatabaseHelper
{
    private static final String DATABASE_VERSION = "7";
    private static final String BLOB_FILE_NAME = "blob3.blob";
    /**
     * Null until openDatabase succeeds and again after close; every method checks it after opening
     * because opening can fail.
     */
    volatile SQLiteDatabase database = null;

    public synchronized void close()
    {
        if (database != null)
        {
            database.close();
            database = null;
        }
    }

    /**
     * Returns null when the database cannot be opened or the query throws; the caller owns any
     * cursor returned.
     */
    public synchronized Cursor query(Context context, String table, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return queryInternal(context, table, projection, selection, selectionArgs, sortOrder);
    }

    private synchronized Cursor queryInternal(Context context, String table, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        final Stopwatch stopwatch = new Stopwatch();
        Cursor cursor = null;
        try
        {
            openDatabase(context);

            if (database != null)
                cursor = database.query(table, projection, selection, selectionArgs, null, null, sortOrder, null);
        }
        catch (Exception ex)
        {
            Logger.logThrowable(ex);
        }
        return cursor;
    }

    /**
     * Each row is written with SQLite REPLACE, so an existing row with the same primary key is
     * removed and inserted anew; the whole batch runs in one transaction that is marked successful
     * only if the loop completes.
     */
    public synchronized void replaceRows(Context context, String table, List<ContentValues> values)
    {
        try
        {
            openDatabase(context);

            if (database != null)
            {
                database.beginTransaction();
                try
                {
                    for (ContentValues cv : values)
                    {
                        database.replace(table, null, cv);
                        // Lets other threads waiting on the database run between rows, which may
                        // commit the batch in parts when there is contention.
                        database.yieldIfContendedSafely();
                    }
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (Exception e)
        {
            Logger.logThrowable(e);
        }
    }

    public synchronized void upsertRows(Context context, String table, List<ContentValues> values)
    {
        try
        {
            openDatabase(context);

            if (database != null)
            {
                database.beginTransaction();
                try
                {
                    for (ContentValues cv : values)
                    {

                        // The key is taken out so the update does not rewrite it. For example,
                        // {_sKey:"a", _title:"X"} first updates _title on rows whose key matches
                        // "a"; if none match, "a" is put back and the row is inserted. After an
                        // update, the caller's ContentValues no longer hold _sKey.
                        String key = cv.getAsString("_sKey");
                        cv.remove("_sKey");

                        int count = database.update(table, cv, "_sKey LIKE ?", new String[]{key});
                        if (count == 0)
                        {
                            cv.put("_sKey", key);
                            database.insert(table, null, cv);
                        }
                        database.yieldIfContendedSafely();
                    }
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (Exception e)
        {
            Logger.logThrowable(e);
        }
    }

    /**
     * True only when at least one songs row matched; false also when the database cannot be opened
     * or the delete throws.
     */
    public synchronized boolean deleteSong(Context context, String suid)
    {
        boolean response = false;
        try
        {
            openDatabase(context);

            if (database != null)
                response = database.delete("songs", "_sKey LIKE ?", new String[]{suid}) > 0;
        }
        catch (Exception e)
        {
            Logger.logThrowable(e);
        }
        return response;
    }

    /**
     * Does nothing once a handle is set; if the file cannot be resolved or its directory is not
     * writable, database stays null and callers skip their work.
     */
    private void openDatabase(Context context)
    {
        if (database == null)
        {
            File openOrCreateFile = SongDatabaseHelper.getOrMigrateBlobFile(context);

            if (openOrCreateFile == null || !openOrCreateFile.getParentFile().canWrite())
            {
                Logger.logWarning("Database couldn't be created");
            }
            else
            {
                database = SQLiteDatabase.openOrCreateDatabase(openOrCreateFile.getAbsolutePath(), null);
                if (database != null)
                {
                    try
                    {
                        // The locale backs the COLLATE LOCALIZED columns the upgrade adds; a
                        // failure is only logged and opening continues.
                        database.setLocale(Locale.getDefault());
                    }
                    catch (SQLiteException e)
                    {
                        Logger.logWarning("can't collate for this language");
                    }

                    // A new file reports version 0, so the table is created with only its key
                    // column before upgradeSchema adds the rest.
                    int dbVersion = database.getVersion();
                    if (dbVersion < 7)
                    {
                        StringBuilder create = new StringBuilder();
                        create.append("CREATE TABLE IF NOT EXISTS ").append("songs").append(" ( ").append("_sKey").append(" TEXT PRIMARY KEY ").append(")");
                        execSql(create.toString());

                        upgradeSchema(dbVersion);
                    }
                }
            }
        }
    }

    /**
     * Returns null when the files directory is unavailable or the lookup throws.
     */
    private static File getBlobFile(Context context)
    {
        File blob = null;
        try
        {
            File filesDir = context.getFilesDir();
            if (filesDir != null)
            {
                blob = new File(filesDir.getAbsoluteFile() + File.separator + BLOB_FILE_NAME);
            }
        }
        catch (Exception e)
        {
            Logger.logThrowable(e);
        }
        return blob;
    }

    /**
     * Returns the blob file, first copying an older database into it when it doesn't exist yet.
     */
    private static File getOrMigrateBlobFile(Context context)
    {
        File newFilesDir = getBlobFile(context);
        if (newFilesDir != null && !newFilesDir.exists())
        {
            File oldBlobFile = null;
            // Two sources are tried in order, info.db in the "internal" directory and then an
            // older blob file; when both exist, both are copied to the same target path, the older
            // blob last.
            File internalStorage =  context.getDir("internal", 0);
            File internalDbFile = new File(internalStorage.getAbsolutePath() + File.separator + "info.db");
            if (internalDbFile.exists())
            {
                FileUtils.copyToStorage(
                        context,
                        StorageHelper.getStorageKey(context),
                        internalDbFile.getAbsolutePath(),
                        newFilesDir.getAbsolutePath());
            }

            // try the oldBlobFile
            try
            {
                oldBlobFile = FileUtils.resolveFile(context, BLOB_FILE_NAME, Logger.getInstance());
            }
            catch (IOException e)
            {
                Logger.logThrowable(e);
            }
            if (oldBlobFile != null && oldBlobFile.exists())
            {
                FileUtils.copyToStorage(
                        context,
                        StorageHelper.getStorageKey(context),
                        oldBlobFile.getAbsolutePath(),
                        newFilesDir.getAbsolutePath());
            }
        }
        // Returned even when neither source existed, so openOrCreateDatabase then creates an empty
        // file there.
        return newFilesDir;
    }

    private void upgradeSchema(int dbVersion)
    {
        try
        {
            // Steps are cumulative: a version-2 database skips the first two blocks, gains _genre,
            // has its songs rebuilt and is set to 7. Because execSql logs SQL errors itself, a
            // failed ALTER does not stop later steps or the version update; any other throwable
            // skips setVersion, so the upgrade runs again on the next open.
            if (dbVersion <= 0)
            {
                // Add the original song columns
                execSql(" ALTER TABLE songs ADD COLUMN _isPodcast INTEGER DEFAULT 0");
                execSql(" ALTER TABLE songs ADD COLUMN _title TEXT COLLATE LOCALIZED");
                execSql(" ALTER TABLE songs ADD COLUMN _rating INTEGER  DEFAULT 0");
                execSql(" ALTER TABLE songs ADD COLUMN _artist TEXT COLLATE LOCALIZED");
                execSql(" ALTER TABLE songs ADD COLUMN _playcount INTEGER  DEFAULT 0");
                execSql(" ALTER TABLE songs ADD COLUMN _skipcount INTEGER  DEFAULT 0");
                execSql(" ALTER TABLE songs ADD COLUMN _playedDate BIGINT  DEFAULT 0");
                execSql(" ALTER TABLE songs ADD COLUMN _skippedDate BIGINT  DEFAULT 0");
            }

            if (dbVersion < 2)
            {
                execSql(" ALTER TABLE songs ADD COLUMN _jrtID BIGINT DEFAULT -1");
            }

            if (dbVersion < 3)
            {
                execSql(" ALTER TABLE songs ADD COLUMN _genre INTEGER  DEFAULT 0");
            }

            if (dbVersion < 7)
            {
                // Rebuild the songs for any older schema
                SongDatabase.rebuildSongs();
            }

            database.setVersion(Integer.parseInt(DATABASE_VERSION));
        }
        catch (Throwable e)
        {
            Logger.logThrowable(e);
        }
    }

    /**
     * Returns true even when the statement fails; SQL errors are logged, not passed on.
     */
    private boolean execSql(String sql)
    {
        try
        {
            database.execSQL(sql);
        }
        catch (SQLException e)
        {
            Logger.logThrowable(e);
        }
        return true;
    }
}
