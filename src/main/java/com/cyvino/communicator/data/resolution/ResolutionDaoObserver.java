package com.cyvino.communicator.data.resolution;

import com.cyvino.communicator.data.resolution.models.Resolution;

import e.b.f0.d_2;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;

/**
 * Hands a single result to an Observable emitter: success emits the list once and then completes,
 * and an error is forwarded unchanged.
 */
public class ResolutionDaoObserver extends d_2<ArrayList<Resolution>> {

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
