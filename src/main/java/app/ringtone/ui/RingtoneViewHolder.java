/*
 * Row view for one ringtone. The constructor wires clicks and long clicks to callbacks that take
 * the row's adapter position, and loads the highlight drawable and plain background color once per
 * holder. bind fills the name and duration texts and picks the background by whether the ringtone
 * is the current default, while findView caches view lookups by id so repeated binds skip
 * searching the layout.
 */
package app.ringtone.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.adapter.ItemViewHolder;
import app.model.Ringtone;

import com.calrefen.ringtonerotator.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class RingtoneViewHolder extends ItemViewHolder {
    public HashMap _$_findViewCache;
    public final Function1<Integer, Unit> onClick;
    public final Function2<Integer, View, Boolean> onLongClick;
    public final Drawable currentBackground;
    public final int backgroundColor;

    public RingtoneViewHolder(View view, Function1<? super Integer, Unit> onClick, Function2<? super Integer, ? super View, Boolean> onLongClick) {
        super(view);
        this.onClick = (Function1<Integer, Unit>) onClick;
        this.onLongClick = (Function2<Integer, View, Boolean>) onLongClick;
        Context context = view.getContext();
        this.currentBackground = context.getDrawable(R.drawable.current_ringtone_item_background);
        this.backgroundColor = ContextCompat.getColor(view.getContext(), R.color.background_color);
        view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                RingtoneViewHolder holder = RingtoneViewHolder.this;
                holder.onClick.invoke(holder.getAdapterPosition());
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public final boolean onLongClick(View view) {
                RingtoneViewHolder holder = RingtoneViewHolder.this;
                // The name text view is passed as the anchor, so whatever the callback shows can
                // attach to the name instead of the whole row.
                AppCompatTextView appCompatTextView = (AppCompatTextView) RingtoneViewHolder.this.findView(R.id.tvName);
                return holder.onLongClick.invoke(holder.getAdapterPosition(), appCompatTextView);
            }
        });
    }

    @Override // app.adapter.ItemViewHolder
    public final void bind(Object obj) {
        Ringtone ringtone = (Ringtone) obj;
        if (ringtone != null) {
            TextView appCompatTextView = (AppCompatTextView) findView(R.id.tvName);
            // The label uses a 1-based number: the holder at position 0 shows "1" with the name,
            // formatted by the ringtone_name string resource.
            appCompatTextView.setText(this.itemView.getContext().getString(R.string.ringtone_name, String.valueOf(getAdapterPosition() + 1), ringtone.name));
            TextView appCompatTextView2 = (AppCompatTextView) findView(R.id.tvDuration);
            appCompatTextView2.setText(ringtone.duration);
            // Both branches set a background because holders are reused: without the plain color,
            // a row that once showed the default ringtone would keep its highlight.
            if (ringtone.isDefault) {
                RelativeLayout relativeLayout = (RelativeLayout) findView(R.id.rlRingtoneItemRoot);
                relativeLayout.setBackground(this.currentBackground);
                return;
            }
            ((RelativeLayout) findView(R.id.rlRingtoneItemRoot)).setBackgroundColor(this.backgroundColor);
            return;
        }
        Intrinsics.checkNotNullParameter(ringtone, "item");
        throw null;
    }

    public View findView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        // A lookup that found no view caches null, which reads back as a miss, so that id is
        // searched again each call; a null itemView returns null without caching.
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = this.itemView;
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
