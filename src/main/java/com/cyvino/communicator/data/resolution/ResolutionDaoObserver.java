/*
 * Bridges a Single's outcome into an Observable emitter. A successful list is emitted as one item
 * followed by completion, and an error is passed on to the emitter unchanged.
 */
package com.cyvino.communicator.data.resolution;

import com.cyvino.communicator.data.resolution.models.Resolution;

import io.reactivex.observers.DisposableSingleObserver;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;

public class ResolutionDaoObserver extends DisposableSingleObserver<ArrayList<Resolution>> {

    private final ResolutionDao dao;
    private final ObservableEmitter emitter;

    public ResolutionDaoObserver(ResolutionDao dao, ObservableEmitter emitter) {
        this.dao = dao;
        this.emitter = emitter;
    }

    @Override
    public void onError(Throwable e) {
        emitter.onError(e);
    }

    @Override
    public void onSuccess(ArrayList<Resolution> resolutions) {
        emitter.onNext(resolutions);
        emitter.onComplete();
    }
}
