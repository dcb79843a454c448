package app.ringtone;

import android.media.MediaScannerConnection;
import android.net.Uri;

import kotlin.jvm.internal.Ref;

// Sets the shared flag once the media scan has completed.
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
   public final Ref.BooleanRef scanned;

   public MediaScanListener(Ref.BooleanRef scanned) {
      this.scanned = scanned;
   }

   @Override
   public final void onScanCompleted(String path, Uri uri) {
      // Path and uri are ignored; any completed scan sets the flag.
      this.scanned.element = true;
   }
}
