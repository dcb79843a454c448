/*
 * Ringtone list adapter that holds the callbacks for a row click and a long click;
 * RingtoneClickHandler and RingtoneLongClickHandler read these fields to pass on the ringtone at
 * the clicked position.
 */
package app.ringtone.ui;

import android.view.View;

import app.adapter.ItemListAdapter;
import app.model.Ringtone;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RingtoneListAdapter extends ItemListAdapter<Ringtone, RingtoneViewHolder> {
    public final Function1<Ringtone, Unit> onItemClick;
    public final Function2<Ringtone, View, Boolean> onItemLongClick;

    public RingtoneListAdapter(Function1<? super Ringtone, Unit> onItemClick, Function2<? super Ringtone, ? super View, Boolean> onItemLongClick) {
        this.onItemClick = (Function1<Ringtone, Unit>) onItemClick;
        this.onItemLongClick = (Function2<Ringtone, View, Boolean>) onItemLongClick;
    }
}
