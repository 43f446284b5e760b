package com.cyvino.communicator.data.listChoiceSettings;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoiceSettings;

import io.reactivex.Observable;

public class ListChoiceSettingsLocalDataSource implements ListChoiceSettingsDataSource {

    /**
     * gets list choice settings
     *
     * @param updatedOn last sync date
     * @return observable of list choice settings
     */
    @Override
    public Observable<ListChoiceSettings> getListChoiceSettings(String updatedOn, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        // Both arguments are ignored, and the read goes through ListChoiceSettingsDao with no
        // updatedOn filter.
        return new ListChoiceSettingsDao().getListChoiceSettings();
    }


}
