/*
 * Callback with the adapter's long-click shape that shows the ringtone item popup menu anchored on
 * the given view, with a MenuItemClickListener bound to that one ringtone to act on the chosen
 * item. The activity comes from the ActivityOwner passed in.
 */
package app.ringtone.ui;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;

import android.view.View;

import app.model.Ringtone;

import com.calrefen.ringtonerotator.MainActivity;
import com.calrefen.ringtonerotator.R;

import java.util.Objects;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShowRingtonePopupMenu extends Lambda<Boolean> implements Function2<Ringtone, View, Boolean> {
    public final ActivityOwner owner;

    public ShowRingtonePopupMenu(ActivityOwner activityOwner) {
        super(2);
        this.owner = activityOwner;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Boolean invoke(Ringtone ringtone, View view) {
        Ringtone ringtone2 = ringtone;
        View view2 = view;
        if (ringtone2 == null) {
            Intrinsics.checkNotNullParameter(ringtone2, "ringtone");
            throw null;
        }
        MainActivity mainActivity = this.owner.activity;
        int defaultFlag = MainActivity.defaultFlag;
        Objects.requireNonNull(mainActivity);
        // Wrapping the activity in PopupMenuStyle styles the popup without changing the activity's
        // own theme.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(mainActivity, R.style.PopupMenuStyle);
        PopupMenu popupMenu = new PopupMenu(themedContext, view2);
        new SupportMenuInflater(themedContext).inflate(R.menu.ringtone_item_popup_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(mainActivity, ringtone2));
        popupMenu.show();
        // Always returns true, so the long click counts as consumed once the menu is shown; a null
        // ringtone has already thrown through Kotlin's null check.
        return true;
    }
}
