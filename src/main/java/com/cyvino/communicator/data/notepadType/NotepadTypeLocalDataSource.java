/*
 * Serves notepad types from the local database by running NotepadTypeDao synchronously and passing
 * the result to the caller's callbacks.
 */
package com.cyvino.communicator.data.notepadType;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.notepadType.models.NotepadType;

import io.reactivex.Observable;

import java.util.List;

public class NotepadTypeLocalDataSource implements NotepadTypeDataSource {

    @Override
    public void getNotepadType(Context mContext, LoadNotepadTypeCallbacks mLoadNotepadTypeCallbacks) {
        /*
         * Create object of NotepadTypeDao and getNotepadType data
         * */
        NotepadTypeDao mNotepadTypeDao = new NotepadTypeDao();
        List<NotepadType> mNotepadType= mNotepadTypeDao.getNotepadType();
        // The DAO returns an empty list rather than null when nothing matches, so an empty result
        // still arrives through onDataLoaded.
        if (mNotepadType != null) {
            mLoadNotepadTypeCallbacks.onDataLoaded(mNotepadType);
        } else {
            mLoadNotepadTypeCallbacks.onDataNotAvailable();
        }
    }

    @Override
    public Observable<List<NotepadType>> getNotepadTypes(String dirPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return null;
    }
}
