package app.ringtone;

import android.media.MediaScannerConnection;
import android.net.Uri;

import c.j.b.e;

// Sets the shared flag once the media scan has completed.
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
   public final e scanned;

   public MediaScanListener(e scanned) {
      this.scanned = scanned;
   }

   @Override
   public final void onScanCompleted(String path, Uri uri) {
      // Path and uri are ignored; any completed scan sets the flag.
      this.scanned.b = true;
   }
}
