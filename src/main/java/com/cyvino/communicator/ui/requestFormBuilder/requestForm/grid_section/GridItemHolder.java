package com.cyvino.communicator.ui.requestFormBuilder.requestForm.grid_section;

import androidx.lifecycle.MutableLiveData;

/**
 * Hands the grid row's editor its input in place of intent extras: a map with the section
 * ("form_section") and the row's values ("grid_item_details").
 */
public class GridItemHolder extends MutableLiveData<Object> {

    private static GridItemHolder instance;

    public static synchronized GridItemHolder getInstance() {
        if (instance == null) {
            instance = new GridItemHolder();
        }
        return instance;
    }
}
