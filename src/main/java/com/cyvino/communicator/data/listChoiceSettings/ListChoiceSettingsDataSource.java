package com.cyvino.communicator.data.listChoiceSettings;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoiceSettings;

import io.reactivex.Observable;

/**
 * Common contract for the remote, local and JSON sources. ListChoiceSettingsRepository uses the
 * first one that is non-null.
 */
public interface ListChoiceSettingsDataSource {

    /**
     * gets list choice settings
     *
     * @param updatedOn                      last sync date
     * @param mLoadDataProgressCallbacks interface to get callback
     * @return observable of list choice settings
     */
    Observable<ListChoiceSettings> getListChoiceSettings(String updatedOn, LoadDataProgressCallbacks mLoadDataProgressCallbacks);
}
