package app.ringtone.ui;

import android.view.View;

import app.adapter.ItemListAdapter;
import app.model.Ringtone;

public final class RingtoneListAdapter extends ItemListAdapter<Ringtone, RingtoneViewHolder> {
    public final c.j.a.b_2<Ringtone, c.g> onItemClick;
    public final c.j.a.c_2<Ringtone, View, Boolean> onItemLongClick;

    /**
     * The casts drop the wildcards so the handlers can call the callbacks directly with list
     * items.
     */
    public RingtoneListAdapter(c.j.a.b_2<? super Ringtone, c.g> onItemClick, c.j.a.c_2<? super Ringtone, ? super View, Boolean> onItemLongClick) {
        this.onItemClick = (c.j.a.b_2<Ringtone, c.g>) onItemClick;
        this.onItemLongClick = (c.j.a.c_2<Ringtone, View, Boolean>) onItemLongClick;
    }
}
