package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for Android's media store (authority "media") under Robolectric: audio rows in SQLite,
 * one file per row. Pending rows are left out of queries, as the real store leaves them out of a
 * query that does not ask for them; a row's duration is read from its file once it is published.
 */
public final class MediaStoreProvider extends ContentProvider {
    public static final Uri AUDIO = Uri.parse("content://media/external_primary/audio/media");
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                        + " duration INTEGER DEFAULT 0, relative_path TEXT, _data TEXT, mime_type TEXT,"
                        + " is_pending INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public void shutdown() {
        helper.close();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Pending rows are always left out here, with no way to ask for them, while Android
        // returns them when the query sets QUERY_ARG_MATCH_PENDING.
        String where = DatabaseUtils.concatenateWhere("is_pending = 0", rowWhere(uri, selection));
        return helper.getReadableDatabase().query("audio", projection, where, rowArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The uri is ignored: every insert lands in the one audio table and gets a uri under
        // AUDIO, while Android inserts into the collection the uri names. Nor is the display name
        // checked for a clash, where Android gives the new row another name.
        ContentValues row = new ContentValues(values);
        File file = new File(Environment.getExternalStorageDirectory(),
                row.getAsString("relative_path") + row.getAsString("_display_name"));
        row.put("_data", file.getAbsolutePath());
        row.put("duration", durationOf(file));
        long id = helper.getWritableDatabase().insert("audio", null, row);
        return id < 0 ? null : ContentUris.withAppendedId(AUDIO, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.update("audio", values, rowWhere(uri, selection), rowArgs(uri, selectionArgs));
        if (!Integer.valueOf(0).equals(values.getAsInteger("is_pending"))) {
            return count;
        }
        // A published row is scanned: its duration comes from its file.
        try (Cursor rows = select(uri, selection, selectionArgs, "_id", "_data")) {
            while (rows.moveToNext()) {
                ContentValues duration = new ContentValues();
                duration.put("duration", durationOf(new File(rows.getString(1))));
                db.update("audio", duration, "_id = ?", new String[]{rows.getString(0)});
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor rows = select(uri, selection, selectionArgs, "_data")) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return db.delete("audio", rowWhere(uri, selection), rowArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor row = select(uri, null, null, "mime_type")) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = select(uri, null, null, "_data")) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(row.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** The given columns of the rows that uri and selection name, pending ones included. */
    private Cursor select(Uri uri, String selection, String[] selectionArgs, String... columns) {
        return helper.getReadableDatabase().query("audio", columns, rowWhere(uri, selection),
                rowArgs(uri, selectionArgs), null, null, null);
    }

    private static boolean isRow(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    private static String rowWhere(Uri uri, String selection) {
        return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] rowArgs(Uri uri, String[] selectionArgs) {
        return isRow(uri)
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()})
                : selectionArgs;
    }

    /**
     * Milliseconds of PCM audio in a WAV file, from its fmt and data chunks; 0 for a file it
     * cannot read.
     */
    static long durationOf(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                return 0;
            }
            in.skipBytes(8);
            long byteRate = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    in.seek(in.getFilePointer() - 12 + size + (size & 1));
                } else if (chunk.equals("data")) {
                    return byteRate == 0 ? 0 : size * 1000 / byteRate;
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }
}
