/*
 * Turns a row click, reported as an adapter position, into the adapter's per-ringtone click
 * callback by fetching the ringtone at that position from the adapter's items at click time.
 */
package app.ringtone.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RingtoneClickHandler extends Lambda<Unit> implements Function1<Integer, Unit> {
    public final RingtoneListAdapter adapter;

    public RingtoneClickHandler(RingtoneListAdapter ringtoneListAdapter) {
        super(1);
        this.adapter = ringtoneListAdapter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(Integer num) {
        int intValue = num.intValue();
        RingtoneListAdapter ringtoneListAdapter = this.adapter;
        ringtoneListAdapter.onItemClick.invoke(ringtoneListAdapter.items.get(intValue));
        return Unit.INSTANCE;
    }
}
