/*
 * Serves list choice settings from the json source. The Observable it returns is driven by a
 * ListChoiceSettingsJsonSubscriber that is given this data source and the last sync date.
 */
package com.cyvino.communicator.data.listChoiceSettings;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import com.cyvino.communicator.features.listchoice.ListChoiceSettingsJsonSubscriber;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoiceSettings;

import io.reactivex.Observable;

import io.reactivex.internal.operators.observable.ObservableCreate;

public class ListChoiceSettingsJsonDataSource extends BaseCsvDataSource implements ListChoiceSettingsDataSource {

    private static final String LIST_CHOICE_SETTINGS_FILE_NAME = "account_list_choice_settings.json";

    /**
     * gets list choice settings
     *
     * @param updatedOn last sync date
     * @return observable of list choice settings
     */
    @Override
    public Observable<ListChoiceSettings> getListChoiceSettings(String updatedOn, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        // A new subscriber is made per call, capturing updatedOn, and it gets this instance so it
        // can use the BaseCsvDataSource helpers; no work starts until the Observable is
        // subscribed.
        return new ObservableCreate<>(new ListChoiceSettingsJsonSubscriber(this, updatedOn));
    }
}
