package core.app.common.ui.form;

import com.cyvino.communicator.ui.formbuilder.ActAddEditGridItem;
import com.cyvino.communicator.uicomponents.widgets.FormFieldPickers;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares the fields of a grid row, as changed, with the row as it was opened, and tells the
 * screen whether it now holds changes. An empty field equals an absent value.
 */
public class ChangeConsumer implements Consumer<List<HashMap<String, Object>>> {

    private final ActAddEditGridItem host;

    public ChangeConsumer(ActAddEditGridItem host) {
        this.host = host;
    }

    @Override
    public void accept(List<HashMap<String, Object>> changes) {
        Map<String, Object> opened = host.gridItemDetails == null ? new HashMap<>() : host.gridItemDetails;
        boolean changed = false;
        for (Map.Entry<String, Object> field : changes.get(0).entrySet()) {
            changed |= !FormFieldPickers.displayText(field.getValue()).equals(FormFieldPickers.displayText(opened.get(field.getKey())));
        }
        if (changed) {
            host.onChangeDetected();
        } else {
            host.onChangeCleared();
        }
    }
}
