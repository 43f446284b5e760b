package com.app.core.ui.filters.store;

import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;

/**
 * The request list's selected filters, as kept in Pref (SELECTED_FILTERS_DATA); with none saved
 * yet, the default filters (ascending, no selection, deleted requests hidden).
 */
public final class FiltersPrefStore {
    private static final FiltersPrefStore INSTANCE = new FiltersPrefStore();

    private FiltersPrefStore() {
    }

    public static FiltersPrefStore getInstance() {
        return INSTANCE;
    }

    public FiltersEntity getValue() {
        FiltersEntity filtersEntity = Pref.getInstance().getSelectedFiltersData();
        return filtersEntity != null ? filtersEntity : new FiltersEntity();
    }
}
