/*
 * Defines the contract each template source implements: one method that returns an Observable of
 * template lists, given a progress callback and a string that the CSV source treats as a directory
 * and the remote source as a token. The nested callback interfaces describe per-template delivery,
 * and the second of them adds an integer progress report.
 */
package com.cyvino.communicator.data.communicatorMessageTemplate;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.communicatorMessageTemplate.model.CommunicatorMessageTemplate;

import io.reactivex.Observable;

import java.util.List;

public interface CommunicatorMessageTemplateDataSource {
    Observable<List<CommunicatorMessageTemplate>> getCommunicatorMessageTemplate(String token, LoadDataProgressCallbacks loadDataProgressCallbacks);

    interface LoadCommunicatorMessageTemplateCallbacks {
        void onDataLoaded(CommunicatorMessageTemplate communicatorMessageTemplate);

        void onDataNotAvailable();
    }

    interface LoadCommunicatorMessageTemplateWithProgressCallbacks extends LoadCommunicatorMessageTemplateCallbacks {
        void onProgress(int opProgress);
    }
}
