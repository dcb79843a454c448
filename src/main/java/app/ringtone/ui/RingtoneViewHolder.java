package app.ringtone.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.adapter.ItemViewHolder;
import app.model.Ringtone;

import com.calrefen.ringtonerotator.R;

import java.util.HashMap;

/**
 * Row view holder for one ringtone. It reports clicks by adapter position rather than by item.
 */
public final class RingtoneViewHolder extends ItemViewHolder {
    public HashMap _$_findViewCache;
    public final c.j.a.b_2<Integer, c.g> onClick;
    public final c.j.a.c_2<Integer, View, Boolean> onLongClick;
    public final Drawable currentBackground;
    public final int backgroundColor;

    public RingtoneViewHolder(View view, c.j.a.b_2<? super Integer, c.g> onClick, c.j.a.c_2<? super Integer, ? super View, Boolean> onLongClick) {
        super(view);
        this.onClick = (c.j.a.b_2<Integer, c.g>) onClick;
        this.onLongClick = (c.j.a.c_2<Integer, View, Boolean>) onLongClick;
        Context context = view.getContext();
        Object lock = a.g.c.a_2.a;
        // The current-item drawable and the default color are resolved once here and reused on
        // every bind.
        this.currentBackground = context.getDrawable(R.drawable.current_ringtone_item_background);
        this.backgroundColor = a.g.c.a_2.a(view.getContext(), R.color.background_color);
        view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                RingtoneViewHolder holder = RingtoneViewHolder.this;
                holder.onClick.c(Integer.valueOf(holder.e()));
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public final boolean onLongClick(View view) {
                RingtoneViewHolder holder = RingtoneViewHolder.this;
                c.j.a.c_2<Integer, View, Boolean> longClickAction = holder.onLongClick;
                Integer valueOf = Integer.valueOf(holder.e());
                // The name view is passed along, for example to anchor the popup menu on it.
                AppCompatTextView appCompatTextView = (AppCompatTextView) RingtoneViewHolder.this.findView(R.id.tvName);
                c.j.b.c_2.b(appCompatTextView, "tvName");
                return ((Boolean) longClickAction.b(valueOf, appCompatTextView)).booleanValue();
            }
        });
    }

    @Override // app.adapter.ItemViewHolder
    public final void bind(Object obj) {
        Ringtone ringtone = (Ringtone) obj;
        if (ringtone != null) {
            TextView appCompatTextView = (AppCompatTextView) findView(R.id.tvName);
            c.j.b.c_2.b(appCompatTextView, "tvName");
            View view = this.a_4;
            c.j.b.c_2.b(view, "itemView");
            // Rows are numbered from 1, so position 0 shows as "1".
            appCompatTextView.setText(view.getContext().getString(R.string.ringtone_name, String.valueOf(e() + 1), ringtone.name));
            TextView appCompatTextView2 = (AppCompatTextView) findView(R.id.tvDuration);
            c.j.b.c_2.b(appCompatTextView2, "tvDuration");
            appCompatTextView2.setText(ringtone.duration);
            // Both branches set the background because holders are recycled. Otherwise a row
            // reused after showing the current ringtone would keep its highlight.
            if (ringtone.current) {
                RelativeLayout relativeLayout = (RelativeLayout) findView(R.id.rlRingtoneItemRoot);
                c.j.b.c_2.b(relativeLayout, "rlRingtoneItemRoot");
                relativeLayout.setBackground(this.currentBackground);
                return;
            }
            ((RelativeLayout) findView(R.id.rlRingtoneItemRoot)).setBackgroundColor(this.backgroundColor);
            return;
        }
        c.j.b.c_2.e("item");
        throw null;
    }

    /**
     * Caches lookups by id. It returns null when containerView is null, and a missing view is
     * looked up again on the next call.
     */
    public View findView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = this.containerView;
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
