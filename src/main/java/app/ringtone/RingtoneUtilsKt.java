/*
 * Static helpers that manage ringtones kept in a Rotator folder under the public Ringtones
 * directory through MediaStore. getMediaUri picks the audio table for the running Android version,
 * and the queries turn row ids from it into content URIs. setRandomRingtone lists those ringtones,
 * prefers one other than the current default, and hands it to setRingtone, which sets the system
 * default and reports the outcome. Each query closes its cursor and passes on any exception thrown
 * while reading.
 */
package app.ringtone;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import app.ringtone.ui.FileUtils;
import app.model.DocumentInfo;
import app.model.Ringtone;

import kotlin.random.Random;
import kotlin.text.StringsKt;

import com.calrefen.ringtonerotator.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class RingtoneUtilsKt {
   /**
    * Builds the File for a ringtone name in the Rotator directory, which is the same path
    * findRingtoneUri matches before Q.
    */
   public static final File getFile(Context context, String name) {
      return new File(getRingtonePath(context, name));
   }

   public static final Uri findRingtoneUri(Context context, String name) {
      Uri mediaUri = getMediaUri();
      String[] projection = new String[]{"_id"};
      String[] selectionArgs;
      String selection;
      // On Q and later the match uses MediaStore's relative path, whose value ends with a slash.
      // Before Q it uses the absolute file path stored in _data.
      if (FileUtils.isAndroidQOrLater()) {
         selectionArgs = new String[]{name, "Ringtones/Rotator/"};
         selection = "_display_name = ? AND relative_path = ?";
      } else {
         selectionArgs = new String[]{name, getRingtonePath(context, name)};
         selection = "_display_name = ? AND _data = ?";
      }

      Cursor cursor = context.getContentResolver().query(mediaUri, projection, selection, selectionArgs, null);
      Uri ringtoneUri = null;
      if (cursor != null) {
         try {
            // Only the first matching row is used. With no match or a null cursor, the method
            // returns null.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
               // Appending the row id to the same table URI gives the ringtone's content URI; for
               // example, id 42 yields that table URI ending in /42.
               ringtoneUri = ContentUris.withAppendedId(mediaUri, cursor.getLong(cursor.getColumnIndex("_id")));
            }
         } catch (Throwable t) {
            FileUtils.closeWithSuppressed(cursor, t);
            throw t;
         }
      }

      FileUtils.closeWithSuppressed(cursor, null);
      return ringtoneUri;
   }

   public static final List<Ringtone> getRingtones(Context context) {
      Uri mediaUri = getMediaUri();
      String[] projection = new String[]{"_id", "_display_name", "duration"};
      String[] selectionArgs;
      String selection;
      if (FileUtils.isAndroidQOrLater()) {
         selection = "relative_path = ?";
         selectionArgs = new String[]{"Ringtones/Rotator/"};
      } else {
         // Prefix match on the stored path: the directory plus % matches every file below it,
         // including files in subfolders.
         selection = "_data LIKE ?";
         selectionArgs = new String[]{getRingtoneDirectory(context) + "%"};
      }

      List<Ringtone> ringtones = new ArrayList<>();
      Cursor cursor = context.getContentResolver().query(mediaUri, projection, selection, selectionArgs, "_display_name ASC");
      if (cursor != null) {
         try {
            if (cursor.getCount() > 0) {
               // Name of the current default ringtone, used to flag it in the list
               Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, 1);
               String defaultName = null;
               if (defaultUri != null) {
                  Cursor defaultCursor = context.getContentResolver().query(defaultUri, null, null, null, null, null);
                  if (defaultCursor != null) {
                     try {
                        if (defaultCursor.getCount() > 0 && defaultCursor.moveToFirst()) {
                           // The default ringtone's own row supplies its display name, and rows in
                           // this folder are later compared with it by name only.
                           defaultName = defaultCursor.getString(defaultCursor.getColumnIndex("_display_name"));
                        }
                     } catch (Throwable t) {
                        FileUtils.closeWithSuppressed(defaultCursor, t);
                        throw t;
                     }
                  }

                  FileUtils.closeWithSuppressed(defaultCursor, null);
               }

               while (cursor.moveToNext()) {
                  Uri ringtoneUri = ContentUris.withAppendedId(mediaUri, cursor.getLong(cursor.getColumnIndex("_id")));
                  String name = cursor.getString(cursor.getColumnIndex("_display_name"));
                  String duration = FileUtils.formatDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                  // Flags a row whose display name equals the default's; for example, a default
                  // named bell.mp3 flags the row named bell.mp3.
                  boolean isDefault = Objects.equals(name, defaultName);
                  ringtones.add(new Ringtone(ringtoneUri, name, duration, isDefault));
               }
            }
         } catch (Throwable t) {
            FileUtils.closeWithSuppressed(cursor, t);
            throw t;
         }
      }

      FileUtils.closeWithSuppressed(cursor, null);
      return ringtones;
   }

   public static final String getRingtoneDirectory(Context context) {
      File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
      return directory.getAbsolutePath() + "/Rotator/";
   }

   public static final boolean setRandomRingtone(Context context, boolean showToast) {
      Ringtone ringtone = null;
      List<Ringtone> candidates = new ArrayList<>(getRingtones(context));
      // With no ringtones, ringtone stays null and setRingtone reports failure.
      if (!candidates.isEmpty()) {
         if (candidates.size() != 1) {
            // Leave out the current default so that another ringtone is picked
            Iterator<Ringtone> iterator = candidates.iterator();
            Ringtone current = null;
            // Stops at the first ringtone flagged as default, so at most one ringtone is removed.
            while (iterator.hasNext()) {
               Ringtone candidate = iterator.next();
               if (candidate.isDefault) {
                  current = candidate;
                  break;
               }
            }

            if (current != null) {
               candidates.remove(current);
            }

            Random random = Random.Default;
            if (candidates.isEmpty()) {
               throw new NoSuchElementException("Collection is empty.");
            }

            // Uniform pick among what is left: three ringtones with the second as default leave
            // two, each chosen with probability one half.
            ringtone = candidates.get(random.nextInt(candidates.size()));
         } else {
            // A single ringtone is chosen even if it is already the default.
            ringtone = candidates.get(0);
         }
      }

      // Returns setRingtone's result, so false covers both an empty folder and a refused write.
      return setRingtone(context, ringtone, showToast);
   }

   public static final boolean setRingtone(Context context, Ringtone ringtone, boolean showToast) {
      // The default changes only when a ringtone was given and FileUtils.canWriteSettings returns
      // true; otherwise the failure message is used.
      boolean success = ringtone != null && FileUtils.canWriteSettings(context);
      String message;
      if (success) {
         message = context.getString(R.string.ringtone_set_successful, ringtone.name);
         RingtoneManager.setActualDefaultRingtoneUri(context, 1, ringtone.uri);
      } else {
         message = context.getString(R.string.ringtone_set_failed);
      }

      // The outcome is always logged, while the toast appears only when showToast is set.
      Log.d("RingtoneUtils", message);
      if (showToast) {
         Toast.makeText(context, message, 1).show();
      }

      return success;
   }

   /**
    * Returns name and MIME type of the URI's row, or null when the row is missing or either value
    * is null or blank.
    */
   public static final DocumentInfo getRingtoneInfo(Context context, Uri uri) {
      Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null);
      DocumentInfo info = null;
      if (cursor != null) {
         try {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
               String name = cursor.getString(cursor.getColumnIndex("_display_name"));
               String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
               // isBlank also rejects values made only of whitespace; for example, a name of two
               // spaces yields null.
               if (name != null && !StringsKt.isBlank(name) && mimeType != null && !StringsKt.isBlank(mimeType)) {
                  info = new DocumentInfo(name, mimeType);
               }
            }
         } catch (Throwable t) {
            FileUtils.closeWithSuppressed(cursor, t);
            throw t;
         }
      }

      FileUtils.closeWithSuppressed(cursor, null);
      return info;
   }

   /**
    * Q and later use the primary external volume's audio table, and earlier versions use the
    * legacy external audio URI. Every query and id append in this class goes through this one
    * choice, so the URIs built match the table queried.
    */
   public static final Uri getMediaUri() {
      Uri mediaUri;
      if (FileUtils.isAndroidQOrLater()) {
         mediaUri = MediaStore.Audio.Media.getContentUri("external_primary");
      } else {
         mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
      }

      return mediaUri;
   }

   public static final String getRingtonePath(Context context, String name) {
      // Plain concatenation: the name a.mp3 gives the directory path followed by a.mp3.
      return getRingtoneDirectory(context) + name;
   }
}
