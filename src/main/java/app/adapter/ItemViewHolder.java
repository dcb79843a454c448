/*
 * Holder base that keeps the row view in its own field and leaves filling it from one item to
 * bind.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {
   public final View itemView;

   public ItemViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
   }

   public abstract void bind(T item);
}
