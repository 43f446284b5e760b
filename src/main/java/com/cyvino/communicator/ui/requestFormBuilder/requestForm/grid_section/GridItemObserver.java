package com.cyvino.communicator.ui.requestFormBuilder.requestForm.grid_section;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Consumer;

/** Returns the saved row, with its index (-1 for a new row), to the grid and closes the editor. */
public class GridItemObserver implements Consumer<List<HashMap<String, Object>>> {

    private final ActAddEditRequestGridItem activity;

    public GridItemObserver(ActAddEditRequestGridItem activity) {
        this.activity = activity;
    }

    @Override
    public void accept(List<HashMap<String, Object>> rows) {
        activity.dismissProgress();
        Intent data = new Intent();
        data.putExtra("grid_item_details", rows.get(0));
        data.putExtra("grid_item_index", activity.gridItemIndex);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
