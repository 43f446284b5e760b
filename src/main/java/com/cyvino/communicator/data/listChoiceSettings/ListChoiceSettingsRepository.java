/*
 * Picks one list choice settings source by fixed priority: remote, then local database, then the
 * json source, using the first one that was supplied non-null. Only one source is asked per call,
 * and there is no fallback if that source fails or emits nothing.
 */
package com.cyvino.communicator.data.listChoiceSettings;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoiceSettings;

import io.reactivex.Observable;

public class ListChoiceSettingsRepository implements ListChoiceSettingsDataSource {
    private final ListChoiceSettingsRemoteDataSource mListChoiceSettingsRemoteDataSource;
    private final ListChoiceSettingsLocalDataSource mListChoiceSettingsLocalDataSource;
    private final ListChoiceSettingsJsonDataSource mListChoiceSettingsJsonDataSource;

    public ListChoiceSettingsRepository(ListChoiceSettingsRemoteDataSource mListChoiceSettingsRemoteDataSource, ListChoiceSettingsLocalDataSource mListChoiceSettingsLocalDataSource, ListChoiceSettingsJsonDataSource mListChoiceSettingsJsonDataSource) {
        this.mListChoiceSettingsRemoteDataSource = mListChoiceSettingsRemoteDataSource;
        this.mListChoiceSettingsLocalDataSource = mListChoiceSettingsLocalDataSource;
        this.mListChoiceSettingsJsonDataSource = mListChoiceSettingsJsonDataSource;
    }

    /**
     * gets list choice settings
     *
     * @param updatedOn last sync date
     * @return observable of list choice settings
     */
    @Override
    public Observable<ListChoiceSettings> getListChoiceSettings(String updatedOn, LoadDataProgressCallbacks loadDataProgressCallbacks) {

        // For example, with remote null and both local and json set, the local Dao observable is
        // returned and the json source is never read.
        if (mListChoiceSettingsRemoteDataSource != null) {
            //calls remote
            return mListChoiceSettingsRemoteDataSource.getListChoiceSettings(updatedOn, loadDataProgressCallbacks);
        } else if (mListChoiceSettingsLocalDataSource != null) {
            //calls local
            return mListChoiceSettingsLocalDataSource.getListChoiceSettings(updatedOn, loadDataProgressCallbacks);
        } else if (mListChoiceSettingsJsonDataSource != null) {
            //calls json
            return mListChoiceSettingsJsonDataSource.getListChoiceSettings(updatedOn, loadDataProgressCallbacks);
        }
        // Reached only when all three sources are null; callers then get null rather than an empty
        // Observable and must check before subscribing.
        return null;

    }

}
