/*
 * Implements the template-source contract with a method that returns null instead of an
 * Observable. Because the repository picks this source first whenever it is non-null, its callers
 * then receive null.
 */
package com.cyvino.communicator.data.communicatorMessageTemplate;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.communicatorMessageTemplate.model.CommunicatorMessageTemplate;

import io.reactivex.Observable;

import java.util.List;

public class CommunicatorMessageTemplateLocalDataSource implements CommunicatorMessageTemplateDataSource {
    @Override
    public Observable<List<CommunicatorMessageTemplate>> getCommunicatorMessageTemplate(String token, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return null;
    }
}
