package app.ringtone.ui;

import a.b.i.n0;

import android.view.View;

import app.model.Ringtone;

import com.calrefen.ringtonerotator.MainActivity;
import com.calrefen.ringtonerotator.R;

import java.util.Objects;

/**
 * Opens the per-ringtone popup menu anchored on the given view and returns true, which consumes
 * the long click.
 */
public final class ShowRingtonePopupMenu extends c.j.b.d implements c.j.a.c_2<Ringtone, View, Boolean> {
    public final ActivityOwner owner;

    public ShowRingtonePopupMenu(ActivityOwner activityOwner) {
        super(2);
        this.owner = activityOwner;
    }

    @Override // c.j.a.c_2
    public final Boolean b(Ringtone ringtone, View view) {
        Ringtone ringtone2 = ringtone;
        View view2 = view;
        if (ringtone2 == null) {
            c.j.b.c_2.e("ringtone");
            throw null;
        }
        MainActivity mainActivity = this.owner.activity;
        int defaultFlag = MainActivity.defaultFlag;
        Objects.requireNonNull(mainActivity);
        // The menu is inflated in a context themed with PopupMenuStyle, not in the bare activity.
        a.b.h.c_2 themedContext = new a.b.h.c_2(mainActivity, R.style.PopupMenuStyle);
        n0 popupMenu = new n0(themedContext, view2);
        new a.b.h.f(popupMenu.a).inflate(R.menu.ringtone_item_popup_menu, popupMenu.b);
        // The listener is bound to this ringtone, so menu actions apply to the item that was
        // long-pressed.
        popupMenu.d = new MenuItemClickListener(mainActivity, ringtone2);
        if (popupMenu.c.f()) {
            return true;
        }
        throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
    }
}
