/*
 * Combines the local, remote and CSV sources behind the NotepadTypeDataSource interface, and skips
 * any source passed in as null. getNotepadType asks each available source in turn and forwards
 * every result to the caller's callbacks. getNotepadTypes calls the local source and ignores its
 * result, then returns the remote observable if there is a remote source, otherwise the CSV one.
 */
package com.cyvino.communicator.data.notepadType;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.notepadType.models.NotepadType;

import io.reactivex.Observable;

import java.util.List;

/**
 * Concrete implementation to load notepad type  from the data sources.
 */
public class NotepadTypeRepository implements NotepadTypeDataSource {

    private NotepadTypeLocalDataSource mNotepadTypeLocalDataSource;
    private NotepadTypeRemoteDataSource mNotepadTypeRemoteDataSource;
    private NotepadTypeCSVDataSource mNotepadTypeCSVDataSource;

    public NotepadTypeRepository(NotepadTypeLocalDataSource notepadTypeLocalDataSource, NotepadTypeRemoteDataSource notepadTypeRemoteDataSource, NotepadTypeCSVDataSource notepadTypeCSVDataSource) {

        this.mNotepadTypeLocalDataSource = notepadTypeLocalDataSource;
        this.mNotepadTypeRemoteDataSource = notepadTypeRemoteDataSource;

        this.mNotepadTypeCSVDataSource = notepadTypeCSVDataSource;
    }

    /*
     * All Notepad Type
     * */
    @Override
    public void getNotepadType(Context mContext, final LoadNotepadTypeCallbacks loadNotepadTypeCallbacks) {

        // The sources are queried one after another, local, then remote, then CSV, with no early
        // return, so the caller's callbacks can fire once for each source that invokes them.
        if (mNotepadTypeLocalDataSource != null) {
            mNotepadTypeLocalDataSource.getNotepadType(mContext, new LoadNotepadTypeCallbacks() {
                @Override
                public void onDataLoaded(List<NotepadType> notepadTypeList) {
                    loadNotepadTypeCallbacks.onDataLoaded(notepadTypeList);
                }

                @Override
                public void onDataNotAvailable() {
                    loadNotepadTypeCallbacks.onDataNotAvailable();
                }
            });
        }

        // The remote source's getNotepadType has an empty body, so these wrappers are never called
        // through this path.
        if (mNotepadTypeRemoteDataSource != null) {
            mNotepadTypeRemoteDataSource.getNotepadType(mContext, new LoadNotepadTypeCallbacks() {
                @Override
                public void onDataLoaded(List<NotepadType> notepadTypeList) {
                    loadNotepadTypeCallbacks.onDataLoaded(notepadTypeList);
                }

                @Override
                public void onDataNotAvailable() {
                    loadNotepadTypeCallbacks.onDataNotAvailable();
                }
            });
        }

        // The CSV source parses its files here but does not invoke the callbacks it is given.
        if (mNotepadTypeCSVDataSource != null) {
            mNotepadTypeCSVDataSource.getNotepadType(mContext, new LoadNotepadTypeCallbacks() {
                @Override
                public void onDataLoaded(List<NotepadType> notepadTypeList) {
                    loadNotepadTypeCallbacks.onDataLoaded(notepadTypeList);
                }

                @Override
                public void onDataNotAvailable() {
                    loadNotepadTypeCallbacks.onDataNotAvailable();
                }
            });
        }
    }

    @Override
    public Observable<List<NotepadType>> getNotepadTypes(String dirPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {

        if (mNotepadTypeLocalDataSource != null) {
            // The value returned by the local source is discarded.
            mNotepadTypeLocalDataSource.getNotepadTypes(dirPath, loadDataProgressCallbacks);
        }

        if (mNotepadTypeRemoteDataSource != null) {
            // When a remote source is present, the CSV source is never used; for example, a
            // repository built with (local, null, csv) returns the CSV observable instead.
            return mNotepadTypeRemoteDataSource.getNotepadTypes(dirPath, loadDataProgressCallbacks);
        }

        if (mNotepadTypeCSVDataSource != null) {
            return mNotepadTypeCSVDataSource.getNotepadTypes(dirPath, loadDataProgressCallbacks);
        }

        // Reached only when both the remote and CSV sources are null.
        return null;
    }
}
