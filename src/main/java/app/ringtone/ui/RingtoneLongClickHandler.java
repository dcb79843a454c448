/*
 * Forwards a row long click, given as an adapter position and an anchor view, to the adapter's
 * long-click callback with the ringtone at that position; its Boolean comes back unchanged, so the
 * callback decides whether the click is consumed.
 */
package app.ringtone.ui;

import android.view.View;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class RingtoneLongClickHandler extends Lambda<Boolean> implements Function2<Integer, View, Boolean> {
    public final RingtoneListAdapter adapter;

    public RingtoneLongClickHandler(RingtoneListAdapter ringtoneListAdapter) {
        super(2);
        this.adapter = ringtoneListAdapter;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Boolean invoke(Integer num, View view) {
        int intValue = num.intValue();
        RingtoneListAdapter ringtoneListAdapter = this.adapter;
        return ringtoneListAdapter.onItemLongClick.invoke(ringtoneListAdapter.items.get(intValue), view);
    }
}
