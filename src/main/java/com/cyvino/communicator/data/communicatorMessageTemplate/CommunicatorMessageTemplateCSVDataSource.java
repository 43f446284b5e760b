/*
 * Loads message templates and their facility mappings from two CSV files in a given directory. It
 * returns a lazy Observable that does this work each time it is subscribed. The templates file is
 * parsed before the facility-mapping file, each through the inherited parseMainTable with its own
 * document type and model class. getCount is called for each type after its table is parsed, and
 * the stream then emits a single empty list and completes.
 */
package com.cyvino.communicator.data.communicatorMessageTemplate;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.communicatorMessageTemplate.model.CommunicatorMessageTemplate;
import com.cyvino.communicator.data.communicatorMessageTemplate.model.CommunicatorMessageTemplateFacilityMapping;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.Collections;
import java.util.List;

public class CommunicatorMessageTemplateCSVDataSource extends BaseCsvDataSource implements CommunicatorMessageTemplateDataSource {
    private static final String TAG = CommunicatorMessageTemplateCSVDataSource.class.getSimpleName();
    /**
     * Both file names are appended to the caller's directory with a "/" separator, so a dirPath of
     * "/data/import" yields "/data/import/account_communicator_message_template.csv".
     */
    private static final String COMMUNICATOR_MESSAGE_TEMPLATE_FILE_NAME = "account_communicator_message_template.csv";
    private static final String COMMUNICATOR_MESSAGE_TEMPLATE_FACILITY_FILE_NAME = "account_communicator_message_template_facility_mapping.csv";

    @Override
    public Observable<List<CommunicatorMessageTemplate>> getCommunicatorMessageTemplate(String dirPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return new ObservableCreate<>(new ObservableOnSubscribe<List<CommunicatorMessageTemplate>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CommunicatorMessageTemplate>> e) {
                Expression.property("documentType").equalTo(Expression.string("CommunicatorMessageTemplateFacilityMapping"));
                Expression.property("account_id");

                // This runs on whatever thread subscribes, and the subscriber receives nothing
                // until both files have been parsed.
                parseMainTable(CommunicatorMessageTemplate.DOCUMENT_TYPE, getReader(dirPath + "/" + COMMUNICATOR_MESSAGE_TEMPLATE_FILE_NAME), CommunicatorMessageTemplate.class);
                getCount(CommunicatorMessageTemplate.DOCUMENT_TYPE);

                parseMainTable(CommunicatorMessageTemplateFacilityMapping.DOCUMENT_TYPE, getReader(dirPath + "/" + COMMUNICATOR_MESSAGE_TEMPLATE_FACILITY_FILE_NAME), CommunicatorMessageTemplateFacilityMapping.class);
                getCount(CommunicatorMessageTemplateFacilityMapping.DOCUMENT_TYPE);

                // The emitted list is always empty, so subscribers learn only that loading
                // finished, not which templates were read.
                e.onNext(Collections.emptyList());
                e.onComplete();
            }
        });
    }
}
