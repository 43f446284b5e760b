/*
 * Chooses one of three template sources and forwards each request to it. It tries the local
 * source, then the remote one, then the CSV one, and uses the first that is not null. The path
 * argument is passed on unchanged, so its meaning is whatever the chosen source expects.
 */
package com.cyvino.communicator.data.communicatorMessageTemplate;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.communicatorMessageTemplate.model.CommunicatorMessageTemplate;

import io.reactivex.Observable;

import java.util.List;

public class CommunicatorMessageTemplateRepository implements CommunicatorMessageTemplateDataSource {

    private CommunicatorMessageTemplateLocalDataSource mCommunicatorMessageTemplateLocalDataSource;
    private CommunicatorMessageTemplateRemoteDataSource mCommunicatorMessageTemplateRemoteDataSource;
    private CommunicatorMessageTemplateCSVDataSource mCommunicatorMessageTemplateCSVDataSource;

    public CommunicatorMessageTemplateRepository(CommunicatorMessageTemplateLocalDataSource mCommunicatorMessageTemplateLocalDataSource,
                                                 CommunicatorMessageTemplateRemoteDataSource mCommunicatorMessageTemplateRemoteDataSource,
                                                 CommunicatorMessageTemplateCSVDataSource mCommunicatorMessageTemplateCSVDataSource) {
        this.mCommunicatorMessageTemplateLocalDataSource = mCommunicatorMessageTemplateLocalDataSource;
        this.mCommunicatorMessageTemplateRemoteDataSource = mCommunicatorMessageTemplateRemoteDataSource;
        this.mCommunicatorMessageTemplateCSVDataSource = mCommunicatorMessageTemplateCSVDataSource;
    }

    @Override
    public Observable<List<CommunicatorMessageTemplate>> getCommunicatorMessageTemplate(String path, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // Only one source is consulted per call: when built with (null, remote, csv), every call
        // goes to the remote source and the CSV source is never used.
        if (mCommunicatorMessageTemplateLocalDataSource != null) {
            return mCommunicatorMessageTemplateLocalDataSource.getCommunicatorMessageTemplate(path, loadDataProgressCallbacks);
        }else if (mCommunicatorMessageTemplateRemoteDataSource != null) {
            return mCommunicatorMessageTemplateRemoteDataSource.getCommunicatorMessageTemplate(path, loadDataProgressCallbacks);
        }else if (mCommunicatorMessageTemplateCSVDataSource != null) {
            return mCommunicatorMessageTemplateCSVDataSource.getCommunicatorMessageTemplate(path, loadDataProgressCallbacks);
        }
        // This is reached only when all three sources were constructed as null, and callers then
        // get null rather than an Observable.
        return null;
    }
}
