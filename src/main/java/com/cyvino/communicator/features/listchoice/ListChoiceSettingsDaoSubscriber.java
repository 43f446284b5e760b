/*
 * Emits every ListChoiceSettings document in the local store, one per onNext, then completes. It
 * holds no state, so the single INSTANCE is reused by each subscription.
 */
package com.cyvino.communicator.features.listchoice;

import com.cyvino.communicator.data.listChoiceSettings.models.ListChoiceSettings;

import app.core.common.data.BaseDataSource;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits each stored list choice settings document, then completes.
 */
public final class ListChoiceSettingsDaoSubscriber extends BaseDataSource implements ObservableOnSubscribe<ListChoiceSettings> {

    public static final ListChoiceSettingsDaoSubscriber INSTANCE = new ListChoiceSettingsDaoSubscriber();

    private ListChoiceSettingsDaoSubscriber() {
    }

    @Override
    public void subscribe(ObservableEmitter<ListChoiceSettings> emitter) {
        // getAllResult runs synchronously on the subscribing thread, and an exception it throws is
        // routed by RxJava to onError. An empty result emits nothing but still completes.
        for (ListChoiceSettings settings : getAllResult(ListChoiceSettings.DOCUMENT_TYPE, ListChoiceSettings.class)) {
            emitter.onNext(settings);
        }
        emitter.onComplete();
    }
}
