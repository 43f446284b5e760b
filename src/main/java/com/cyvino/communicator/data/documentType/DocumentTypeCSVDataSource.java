/*
 * Loads document type data from three CSV files in a fixed order: account document types, then
 * facility mappings, then parent mappings. Each file goes to the inherited parseMainTable with a
 * type name and model class, followed at once by getCount on that same name. One entry point reads
 * the files through a Context. The other reads them from a directory path inside an Observable
 * that does the work when subscribed, then emits an empty list and completes.
 */
package com.cyvino.communicator.data.documentType;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.documentType.models.AccountDocumentType;
import com.cyvino.communicator.data.documentType.models.DocumentTypeFacilityMapping;
import com.cyvino.communicator.data.documentType.models.DocumentTypeParentMapping;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.Collections;
import java.util.List;

public class DocumentTypeCSVDataSource extends BaseCsvDataSource implements DocumentTypeDataSource {

    /**
     * File names are relative. The Context overload passes them straight to parseMainTable, while
     * the directory overload joins them to dirPath with a slash.
     */
    private static final String DOCUMENT_TYPE_FILE_NAME = "account_document_type.csv";
    private static final String DOCUMENT_TYPE_FACILITY_FILE_NAME = "account_document_type_facility_mapping.csv";
    private static final String DOCUMENT_TYPE_PARENT_FILE_NAME = "account_document_type_parent_mapping.csv";
    private static final String TAG = DocumentTypeCSVDataSource.class.getSimpleName();

    /**
     * Runs synchronously on the calling thread. The callbacks argument is not invoked, so a caller
     * learns of completion only when this method returns.
     */
    @Override
    public void getDocumentType(Context context, LoadDocumentTypeCallbacks loadDocumentTypeCallbacks) {
        Expression queryString = Expression.property("documentType").equalTo(Expression.string("documentTypeFacilityMapping"))
                .or(Expression.property("documentType").equalTo(Expression.string("documentTypeParentMapping")));
        Expression idAttrId = Expression.property("document_type_id");

        // The type names passed here, such as "accountDocumentType", are the same strings
        // DocumentTypeRemoteDataSource.getDocumentType returns and DocumentTypeDao queries on, so
        // they must stay in step.
        parseMainTable("accountDocumentType", context, DOCUMENT_TYPE_FILE_NAME, AccountDocumentType.class);
        getCount("accountDocumentType");
        parseMainTable("documentTypeFacilityMapping", context, DOCUMENT_TYPE_FACILITY_FILE_NAME, DocumentTypeFacilityMapping.class);
        getCount("documentTypeFacilityMapping");
        parseMainTable("documentTypeParentMapping", context, DOCUMENT_TYPE_PARENT_FILE_NAME, DocumentTypeParentMapping.class);
        getCount("documentTypeParentMapping");
    }

    /**
     * Nothing is read until subscription, and then on the subscriber's thread. An exception thrown
     * inside subscribe is delivered to onError by ObservableCreate.
     */
    @Override
    public Observable<List<AccountDocumentType>> getDocumentType(String dirPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {

        return new ObservableCreate<>(new ObservableOnSubscribe<List<AccountDocumentType>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AccountDocumentType>> emitter) {
                Expression queryString = Expression.property("documentType").equalTo(Expression.string("documentTypeFacilityMapping"))
                        .or(Expression.property("documentType").equalTo(Expression.string("documentTypeParentMapping")));
                Expression idAttrId = Expression.property("document_type_id");

                // Paths are built as dirPath + "/" + name. For example, "/sdcard/exports" gives
                // "/sdcard/exports/account_document_type.csv"; a dirPath that already ends in a
                // slash produces a double slash.
                parseMainTable("accountDocumentType", getReader(dirPath + "/" + DOCUMENT_TYPE_FILE_NAME), AccountDocumentType.class);
                getCount("accountDocumentType");
                parseMainTable("documentTypeFacilityMapping", getReader(dirPath + "/" + DOCUMENT_TYPE_FACILITY_FILE_NAME), DocumentTypeFacilityMapping.class);
                getCount("documentTypeFacilityMapping");
                parseMainTable("documentTypeParentMapping", getReader(dirPath + "/" + DOCUMENT_TYPE_PARENT_FILE_NAME), DocumentTypeParentMapping.class);
                getCount("documentTypeParentMapping");

                // The list is always empty. Parsed rows are not passed through the stream, so
                // subscribers learn only that all three files were processed.
                emitter.onNext(Collections.<AccountDocumentType>emptyList());
                emitter.onComplete();

            }
        });
    }


}
