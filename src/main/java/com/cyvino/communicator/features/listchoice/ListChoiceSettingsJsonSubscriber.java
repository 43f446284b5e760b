package com.cyvino.communicator.features.listchoice;

import com.cyvino.communicator.data.listChoiceSettings.ListChoiceSettingsJsonDataSource;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoiceSettings;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Replaces the stored list choice settings by those of the downloaded
 * account_list_choice_settings.json in the given folder, then emits an empty settings object (the
 * settings are in the database, not in the stream) and completes.
 */
public class ListChoiceSettingsJsonSubscriber implements ObservableOnSubscribe<ListChoiceSettings> {

    private final ListChoiceSettingsJsonDataSource dataSource;
    private final String dirPath;

    public ListChoiceSettingsJsonSubscriber(ListChoiceSettingsJsonDataSource dataSource, String dirPath) {
        this.dataSource = dataSource;
        this.dirPath = dirPath;
    }

    @Override
    public void subscribe(ObservableEmitter<ListChoiceSettings> emitter) {
        dataSource.deleteInsertJsonData(ListChoiceSettings.DOCUMENT_TYPE,
                dataSource.getReader(dirPath + "/account_list_choice_settings.json"), ListChoiceSettings.class);
        emitter.onNext(new ListChoiceSettings());
        emitter.onComplete();
    }
}
