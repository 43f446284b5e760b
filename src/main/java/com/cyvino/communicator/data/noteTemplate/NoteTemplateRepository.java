/*
 * Chooses one of three note template sources and passes the request to it unchanged.
 */
package com.cyvino.communicator.data.noteTemplate;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.noteTemplate.model.NoteTemplate;

import io.reactivex.Observable;

import java.util.List;

public class NoteTemplateRepository implements NoteTemplateDataSource {

private NoteTemplateRemoteDataSource mNoteTemplateRemoteDataSource;


private NoteTemplateLocalDataSource mNoteTemplateLocalDataSource;

private NoteTemplateCSVDataSource mNoteTemplateCSVDataSource;


public NoteTemplateRepository(NoteTemplateLocalDataSource localDataSource, NoteTemplateRemoteDataSource remoteDataSource, NoteTemplateCSVDataSource csvDataSource) {
        mNoteTemplateLocalDataSource = localDataSource;
        mNoteTemplateRemoteDataSource = remoteDataSource;
        mNoteTemplateCSVDataSource = csvDataSource;
        }


@Override
public Observable<List<NoteTemplate>> getNoteTemplate(String directoryPath, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        // Only the first non-null source, in the order local, remote, CSV, is used, and the others
        // are not tried as fallbacks. Built with (null, remote, csv), the remote source answers.
        // With all three null, the result is null.
        if (null != mNoteTemplateLocalDataSource) {
        return mNoteTemplateLocalDataSource.getNoteTemplate(directoryPath, mLoadDataProgressCallbacks);
        } else if (null != mNoteTemplateRemoteDataSource) {
        return mNoteTemplateRemoteDataSource.getNoteTemplate(directoryPath, mLoadDataProgressCallbacks);
        } else if (null != mNoteTemplateCSVDataSource) {
        return mNoteTemplateCSVDataSource.getNoteTemplate(directoryPath, mLoadDataProgressCallbacks);
        }
        return null;
        }
}
