/*
 * Narrows the adapter's full list to items whose value contains the query, ignoring case, with the
 * matching run by Filter on a worker thread. The result is then handed back on the UI thread,
 * where it replaces the adapter's visible list and refreshes the grid.
 */
package com.cyvino.communicator.uicomponents.adapters;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;

public class GridItemFilter extends Filter {

	private final AdapterGridItem adapter;

	public GridItemFilter(AdapterGridItem adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		ArrayList<AdapterGridItem.GridItemDetails> resultList;
		// An empty query copies all items into a new list, so the visible list stops being the
		// same object as items.
		if (TextUtils.isEmpty(constraint)) {
			resultList = new ArrayList<>();
			resultList.addAll(adapter.items);
		} else {
			ArrayList<AdapterGridItem.GridItemDetails> filteredList = new ArrayList<>();
			// Example: the query "  Fire " becomes "fire" and matches an item valued "Wildfire".
			String filterPattern = constraint.toString().trim().toLowerCase();

			for (AdapterGridItem.GridItemDetails item : adapter.items) {
				if (item.getValue().toLowerCase().contains(filterPattern)) {
					filteredList.add(item);
				}
			}
			resultList = filteredList;
		}
		filterResults.values = resultList;
		filterResults.count = resultList.size();
		return filterResults;
	}

	@Override
	public void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
		adapter.filteredItems = (ArrayList<AdapterGridItem.GridItemDetails>) filterResults.values;
		adapter.notifyDataSetChanged();
	}
}
