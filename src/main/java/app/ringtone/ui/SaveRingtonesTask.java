/*
 * Copies each document the user picked into the app's ringtone storage, skipping ones already
 * stored, and returns the refreshed ringtone list. On Android Q and later it inserts a pending
 * media store row under Ringtones/Rotator/, streams the document into it, then publishes or
 * deletes the row. Earlier versions copy into a file in the ringtone directory and run the media
 * scanner, waiting for it to finish. succeed shows the returned list; fail reports an error and
 * reloads, so items saved before a failure still appear.
 */
package app.ringtone.ui;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import app.model.DocumentInfo;
import app.model.Ringtone;
import app.ringtone.MediaScanListener;
import app.ringtone.RingtoneUtilsKt;
import app.task.TaskRunner;

import com.calrefen.ringtonerotator.MainActivity;
import com.calrefen.ringtonerotator.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SaveRingtonesTask implements TaskRunner.Task {
    public final MainActivity activity;
    /**
     * Raw list of document URIs; compute treats each element as a Uri, and a null element aborts
     * the batch through Kotlin's null check while earlier documents stay saved.
     */
    public final List uriList;

    public SaveRingtonesTask(MainActivity mainActivity, List list) {
        this.activity = mainActivity;
        this.uriList = list;
    }

    @Override // app.task.TaskRunner.Task
    public final void fail(Exception exc) {
        Toast.makeText(this.activity, R.string.failed_to_save_ringtones, 1).show();
        MainActivity mainActivity = this.activity;
        int defaultFlag = MainActivity.defaultFlag;
        mainActivity.loadRingtones();
    }

    @Override // app.task.TaskRunner.Task
    public final Object compute() {
        // One try covers the whole body so that any throwable, including the checked
        // InterruptedException from Thread.sleep, leaves compute through sneakyThrow.
        try {
            Context context = this.activity;
            List<Uri> list = this.uriList;
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            } else if (list != null) {
                if (FileUtils.isAndroidQOrLater()) {
                    for (Uri uri : list) {
                        if (uri != null) {
                            DocumentInfo ringtoneInfo = RingtoneUtilsKt.getRingtoneInfo(context, uri);
                            // Documents whose info cannot be read, or whose display name already
                            // has a media store entry, are skipped, so picking the same file again
                            // adds no duplicate.
                            if (ringtoneInfo != null && RingtoneUtilsKt.findRingtoneUri(context, ringtoneInfo.displayName) == null) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("_display_name", ringtoneInfo.displayName);
                                contentValues.put("mime_type", ringtoneInfo.mimeType);
                                contentValues.put("relative_path", "Ringtones/Rotator/");
                                contentValues.put("is_ringtone", Boolean.TRUE);
                                // is_pending 1 keeps the new row hidden from other apps while its
                                // bytes are written; it is cleared only after a complete copy.
                                contentValues.put("is_pending", Integer.valueOf(1));
                                Uri insert = context.getContentResolver().insert(RingtoneUtilsKt.getMediaUri(), contentValues);
                                // A null insert result skips the document, with nothing to clean
                                // up.
                                if (insert != null) {
                                    InputStream openInputStream2 = FileUtils.openInputStream2(context, uri);
                                    // obj is the success flag: it stays null unless the copy
                                    // reaches flush, and decides below whether the row is
                                    // published or deleted.
                                    Object obj = null;
                                    OutputStream openOutputStream = null;
                                    try {
                                        openOutputStream = context.getContentResolver().openOutputStream(insert);
                                    } catch (FileNotFoundException e2) {
                                        Log.d("ContextUtils", "Open output stream failed " + e2);
                                    }
                                    // If either stream could not be opened, the one that did open
                                    // is closed and obj stays null, so the inserted row is
                                    // deleted.
                                    if (openInputStream2 == null || openOutputStream == null) {
                                        FileUtils.closeAll(openInputStream2, openOutputStream);
                                    } else {
                                        try {
                                            // Copies in 8192-byte chunks and writes only the count
                                            // read; a 20,000-byte document is read as 8192, 8192
                                            // and 3616 bytes before read returns -1.
                                            byte[] bArr = new byte[8192];
                                            while (true) {
                                                int read = openInputStream2.read(bArr);
                                                if (read == -1) {
                                                    break;
                                                }
                                                openOutputStream.write(bArr, 0, read);
                                            }
                                            openOutputStream.flush();
                                            obj = 1;
                                        } catch (IOException e3) {
                                            Log.d("FileUtils", "Write stream to file failed: " + e3);
                                        } catch (Throwable th) {
                                            FileUtils.closeAll(openInputStream2, openOutputStream);
                                            throw th;
                                        }
                                        FileUtils.closeAll(openInputStream2, openOutputStream);
                                    }
                                    if (obj == null) {
                                        context.getContentResolver().delete(insert, null, null);
                                    } else {
                                        // Clearing first makes the update send only is_pending,
                                        // not the name, type and path again.
                                        contentValues.clear();
                                        contentValues.put("is_pending", Integer.valueOf(0));
                                        context.getContentResolver().update(insert, contentValues, null, null);
                                    }
                                }
                            }
                        } else {
                            Intrinsics.checkNotNullParameter(uri, "documentUri");
                            throw null;
                        }
                    }
                } else {
                    // Creates the ringtone directory before any file is written there; an existing
                    // directory is fine and the result is not checked.
                    new File(RingtoneUtilsKt.getRingtoneDirectory(context)).mkdirs();
                    for (Uri uri2 : list) {
                        if (uri2 != null) {
                            DocumentInfo ringtoneInfo2 = RingtoneUtilsKt.getRingtoneInfo(context, uri2);
                            if (ringtoneInfo2 != null) {
                                // Looked up before the copy because a missing media store entry is
                                // what later leads to a scan.
                                Uri findRingtoneUri = RingtoneUtilsKt.findRingtoneUri(context, ringtoneInfo2.displayName);
                                File file = RingtoneUtilsKt.getFile(context, ringtoneInfo2.displayName);
                                // An existing readable, non-empty file is reused without copying;
                                // a zero-length or unreadable one is deleted and copied again.
                                boolean z = file.exists() && file.canRead() && file.length() > 0;
                                if (!z) {
                                    InputStream openInputStream22 = FileUtils.openInputStream2(context, uri2);
                                    z = false;
                                    if (openInputStream22 != null) {
                                        FileUtils.deleteQuietly(file);
                                        OutputStream fileOutputStream = null;
                                        try {
                                            byte[] bArr = new byte[8192];
                                            // The stream is opened inside the try, so failing to
                                            // create the file counts as an IOException: it is
                                            // logged, the file removed, and closeAll skips the
                                            // null stream.
                                            fileOutputStream = new FileOutputStream(file);
                                            while (true) {
                                                int read = openInputStream22.read(bArr);
                                                if (read == -1) {
                                                    break;
                                                }
                                                fileOutputStream.write(bArr, 0, read);
                                            }
                                            fileOutputStream.flush();
                                            z = true;
                                        } catch (IOException e3) {
                                            Log.d("FileUtils", "Write stream to file failed: " + e3);
                                            // A partial copy is removed, so a later save does not
                                            // reuse it as a complete file.
                                            FileUtils.deleteQuietly(file);
                                        } finally {
                                            FileUtils.closeAll(openInputStream22, fileOutputStream);
                                        }
                                    } else {
                                        // With no source stream z stays false, so no scan is
                                        // started for this document.
                                        FileUtils.closeAll(openInputStream22);
                                    }
                                }
                                // Scans only when the file holds a usable copy and the media store
                                // has no entry of that name yet, so an indexed file is not scanned
                                // again.
                                if (findRingtoneUri == null && z) {
                                    Ref.BooleanRef scanned = new Ref.BooleanRef();
                                    // The listener sets scanned.element once scanning
                                    // completes. The loop below polls it every 20 ms.
                                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{ringtoneInfo2.mimeType}, new MediaScanListener(scanned));
                                    // Waits until the media scanner reports completion
                                    while (!scanned.element) {
                                        // An interrupt during the sleep throws
                                        // InterruptedException, which reaches the outer catch and
                                        // ends the task.
                                        Thread.sleep(20);
                                    }
                                }
                            }
                        } else {
                            Intrinsics.checkNotNullParameter(uri2, "documentUri");
                            throw null;
                        }
                    }
                }
                return RingtoneUtilsKt.getRingtones(this.activity);
            } else {
                Intrinsics.checkNotNullParameter(list, "documentUriList");
                throw null;
            }
        } catch (Throwable th) {
            // Rethrows the original throwable without wrapping it, so its real type is kept.
            throw sneakyThrow(th);
        }
    }

    @Override // app.task.TaskRunner.Task
    public final void succeed(Object obj) {
        List<Ringtone> list = (List) obj;
        if (list != null) {
            MainActivity.populateList(this.activity, list);
        } else {
            Intrinsics.checkNotNullParameter(list, "value");
            throw null;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
