package app.ringtone.ui;

import android.view.View;

/**
 * Maps a long-pressed position to its item. Returning the listener's result lets true consume the
 * long click.
 */
public final class RingtoneLongClickHandler extends c.j.b.d implements c.j.a.c_2<Integer, View, Boolean> {
    public final RingtoneListAdapter adapter;

    public RingtoneLongClickHandler(RingtoneListAdapter ringtoneListAdapter) {
        super(2);
        this.adapter = ringtoneListAdapter;
    }

    @Override // c.j.a.c_2
    public final Boolean b(Integer num, View view) {
        int intValue = num.intValue();
        RingtoneListAdapter ringtoneListAdapter = this.adapter;
        return ((Boolean) ringtoneListAdapter.onItemLongClick.b(ringtoneListAdapter.items.get(intValue), view)).booleanValue();
    }
}
