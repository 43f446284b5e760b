/*
 * Exposes stored list choice settings as an Observable whose emissions come from the shared
 * ListChoiceSettingsDaoSubscriber instance.
 */
package com.cyvino.communicator.data.listChoiceSettings;

import com.cyvino.communicator.features.listchoice.ListChoiceSettingsDaoSubscriber;

import com.cyvino.communicator.data.listChoiceSettings.models.ListChoiceSettings;

import io.reactivex.Observable;

import io.reactivex.internal.operators.observable.ObservableCreate;

public class ListChoiceSettingsDao {

    /**
     * gets all the list choice settings
     *
     * @return list choice settings
     */
    public Observable<ListChoiceSettings> getListChoiceSettings() {
        // Each call builds a new cold Observable, but all of them run the same singleton
        // subscriber on each subscription.
        return new ObservableCreate<>(ListChoiceSettingsDaoSubscriber.INSTANCE);
    }
}
