/*
 * Handles taps on a grid cell. It reads the cell's adapter and position at tap time and passes the
 * view, that position and the filtered item there to the adapter's listener.
 */
package common.app.core.ui.handlers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvino.communicator.uicomponents.adapters.AdapterGridItem;

/**
 * A tap on a grid cell: hands the item shown at the cell's position to the adapter's listener.
 */
public class GridItemClickHandler implements View.OnClickListener {

    private final AdapterGridItem.GridItemViewHolder holder;
    private final View view;

    public GridItemClickHandler(AdapterGridItem.GridItemViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onClick(View clicked) {
        // Reading these at tap time reports the item now at the cell, even after the list has
        // shifted since binding.
        AdapterGridItem adapter = (AdapterGridItem) holder.getBindingAdapter();
        int position = holder.getBindingAdapterPosition();
        // A detached holder has no adapter, and one mid-layout has NO_POSITION; a tap in either
        // case is ignored.
        if (adapter != null && adapter.listener != null && position != RecyclerView.NO_POSITION) {
            adapter.listener.onItemClick(view, position, adapter.filteredItems.get(position));
        }
    }
}
