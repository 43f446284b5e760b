/*
 * Provides a note template source whose getNoteTemplate ignores both of its arguments and returns
 * null for any input.
 */
package com.cyvino.communicator.data.noteTemplate;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.noteTemplate.model.NoteTemplate;

import io.reactivex.Observable;

import java.util.List;

public class NoteTemplateLocalDataSource implements NoteTemplateDataSource {

    public NoteTemplateLocalDataSource() {
    }

    @Override
    public Observable<List<NoteTemplate>> getNoteTemplate(String directoryPath, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        return null;
    }
}
