/*
 * Base RecyclerView adapter whose rows come from the public items list. getItemCount reports the
 * list's size, and onBindViewHolder passes the element at the bound position to the holder's bind.
 * Holders are RingtoneViewHolders on the item_ringtone layout, with click and long-click handlers
 * that hold this adapter.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.ui.RingtoneClickHandler;
import app.ringtone.ui.RingtoneListAdapter;
import app.ringtone.ui.RingtoneLongClickHandler;
import app.ringtone.ui.RingtoneViewHolder;

import com.calrefen.ringtonerotator.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<T, VH extends ItemViewHolder> extends RecyclerView.Adapter {
   /**
    * Count and binding read this list directly, so changing it without an adapter notify call
    * leaves the shown rows stale.
    */
   public final List<T> items = new ArrayList<>();

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ItemViewHolder itemHolder = (ItemViewHolder)holder;
      itemHolder.bind(this.items.get(position));
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ringtone, parent, false);
      // Every subclass is expected to be a RingtoneListAdapter
      RingtoneListAdapter adapter = (RingtoneListAdapter)this;
      return new RingtoneViewHolder(view, new RingtoneClickHandler(adapter), new RingtoneLongClickHandler(adapter));
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }
}
