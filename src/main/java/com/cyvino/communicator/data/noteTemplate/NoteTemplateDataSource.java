/*
 * Defines how note templates are obtained, as an RxJava Observable. It also defines callback
 * interfaces for getting one template at a time, for being told no data is available, and for
 * integer progress.
 */
package com.cyvino.communicator.data.noteTemplate;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.noteTemplate.model.NoteTemplate;

import io.reactivex.Observable;

import java.util.List;

public interface NoteTemplateDataSource {

    /**
     * The first argument is passed through unchanged. The CSV source reads it as a directory path,
     * and the remote source passes it on as a request parameter.
     */
    Observable<List<NoteTemplate>> getNoteTemplate(String directoryPath, LoadDataProgressCallbacks loadDataProgressCallbacks);

    interface LoadNoteTemplateCallbacks {

        void onDataLoaded(NoteTemplate task);

        void onDataNotAvailable();

    }

    interface LoadNoteTemplateWithProgressCallbacks extends LoadNoteTemplateCallbacks {
        void onProgress(int progress);
    }
}
