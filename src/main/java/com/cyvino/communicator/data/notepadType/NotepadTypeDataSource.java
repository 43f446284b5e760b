/*
 * Contract shared by the local, remote, CSV and repository sources: a callback-based single load
 * of notepad types, and an Observable-based bulk load from a directory path with progress
 * callbacks.
 */
package com.cyvino.communicator.data.notepadType;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.notepadType.models.NotepadType;

import io.reactivex.Observable;

import java.util.List;

public interface NotepadTypeDataSource {

    interface LoadNotepadTypeCallbacks {

        void onDataLoaded(List<NotepadType> notepadTypeList);

        void onDataNotAvailable();
    }

    /**
     * Adds percentage progress reports on top of the plain loaded and not-available callbacks.
     */
    interface LoadNotepadTypeWithProgressCallbacks extends LoadNotepadTypeCallbacks {

        void onProgress(int percent);
    }

    void getNotepadType(Context mContext, LoadNotepadTypeCallbacks mLoadNotepadTypeCallbacks);

    /**
     * dirPath is used as a directory by the CSV source and is passed on to the API request by the
     * remote source.
     */
    Observable<List<NotepadType>> getNotepadTypes(String dirPath, LoadDataProgressCallbacks loadDataProgressCallbacks);
}
