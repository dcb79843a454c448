/*
 * Acts on a choice from one ringtone's popup menu: deleting that ringtone or making it the
 * ringtone through RingtoneUtilsKt.setRingtone. One listener is built per ringtone, so its two
 * fields fix the target, and after any handled item the activity reloads its list so the change
 * shows.
 */
package app.ringtone.ui;

import androidx.appcompat.widget.PopupMenu;

import android.net.Uri;
import android.view.MenuItem;

import app.model.Ringtone;
import app.ringtone.RingtoneUtilsKt;

import com.calrefen.ringtonerotator.MainActivity;
import com.calrefen.ringtonerotator.R;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;
    public final Ringtone ringtone;

    public MenuItemClickListener(MainActivity mainActivity, Ringtone ringtone) {
        this.activity = mainActivity;
        this.ringtone = ringtone;
    }

    @Override // androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean z = true;
        MainActivity mainActivity = this.activity;
        Ringtone ringtone = this.ringtone;
        int defaultFlag = MainActivity.defaultFlag;
        Objects.requireNonNull(mainActivity);
        switch (menuItem.getItemId()) {
            case R.id.popup_menu_item_delete:
                if (ringtone == null) {
                    Intrinsics.checkNotNullParameter(ringtone, "ringtone");
                    throw null;
                }
                // The media store row is removed first; before Android Q the ringtone's file in
                // the app directory is also deleted by its name, while on Q and later only the
                // resolver delete runs.
                Uri uri = ringtone.uri;
                if (uri != null) {
                    mainActivity.getContentResolver().delete(uri, null, null);
                }
                if (!FileUtils.isAndroidQOrLater()) {
                    FileUtils.deleteQuietly(RingtoneUtilsKt.getFile(mainActivity, ringtone.name));
                    break;
                }
                break;
            case R.id.popup_menu_item_set_as_ringtone:
                RingtoneUtilsKt.setRingtone(mainActivity, ringtone, true);
                break;
            // Unknown menu ids return false, leaving the click unconsumed and skipping the reload.
            default:
                z = false;
                break;
        }
        if (z) {
            mainActivity.loadRingtones();
        }
        return z;
    }
}
