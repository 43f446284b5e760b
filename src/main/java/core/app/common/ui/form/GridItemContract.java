package core.app.common.ui.form;

import core.app.common.data.upload.models.UploadResponse;

import io.reactivex.Observer;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the fragments of a grid row (FragGridItemInput, FragGridItemDetails) ask of the screen that
 * hosts them, ActAddEditGridItem.
 */
public final class GridItemContract {

    private GridItemContract() {
    }

    public interface EditGridInterFace {
        /** The row's values as the user changed them. */
        void onElementChanged(HashMap<String, Object> elementData);

        /** The answer to a change check: asks before discarding changes, else closes. */
        void confirmDiscardChanges(boolean isChangesFound);

        void initFormChangeTracker();

        void dismissFormChangeTracker();

        void setHasChanges(boolean hasChanges);

        /** Uploads a file of the row for the incident; the server's answer goes to the observer. */
        Single<File> uploadFile(String filePath, String incidentId, Observer<UploadResponse> responsePublishProcessor);

        ArrayList<HashMap<String, Object>> getUnsyncedElementData();

        void setUnsyncedElementData(ArrayList<HashMap<String, Object>> elementDataList);

        boolean isExistingRecord();
    }
}
