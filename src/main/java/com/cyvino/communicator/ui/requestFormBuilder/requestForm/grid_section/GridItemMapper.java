/*
 * Strips a grid row down to its filled fields, for use as an RxJava mapping step; the input map is
 * left unchanged.
 */
package com.cyvino.communicator.ui.requestFormBuilder.requestForm.grid_section;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Function;

/** A grid row as it is kept: the fields that hold a value. */
public final class GridItemMapper implements Function<HashMap<String, Object>, HashMap<String, Object>> {

    public static final GridItemMapper INSTANCE = new GridItemMapper();

    private GridItemMapper() {
    }

    @Override
    public HashMap<String, Object> apply(HashMap<String, Object> details) {
        HashMap<String, Object> row = new HashMap<>();
        for (Map.Entry<String, Object> field : details.entrySet()) {
            // A value is dropped when it is null or prints as empty text, for example {a:"x",
            // b:"", c:null} gives {a:"x"}.
            if (field.getValue() != null && !TextUtils.isEmpty(String.valueOf(field.getValue()))) {
                row.put(field.getKey(), field.getValue());
            }
        }
        return row;
    }
}
