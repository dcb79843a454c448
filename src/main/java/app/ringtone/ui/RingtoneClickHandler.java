package app.ringtone.ui;

/**
 * Maps a clicked adapter position to its item and forwards it. The position must be a valid index
 * into items.
 */
public final class RingtoneClickHandler extends c.j.b.d implements c.j.a.b_2<Integer, c.g> {
    public final RingtoneListAdapter adapter;

    public RingtoneClickHandler(RingtoneListAdapter ringtoneListAdapter) {
        super(1);
        this.adapter = ringtoneListAdapter;
    }

    @Override // c.j.a.b_2
    public final c.g c(Integer num) {
        int intValue = num.intValue();
        RingtoneListAdapter ringtoneListAdapter = this.adapter;
        ringtoneListAdapter.onItemClick.c(ringtoneListAdapter.items.get(intValue));
        return c.g.a;
    }
}
