/*
 * Answers the callback request from the local database through DocumentTypeDao, synchronously on
 * the calling thread.
 */
package com.cyvino.communicator.data.documentType;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.documentType.models.AccountDocumentType;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class DocumentTypeLocalDataSource implements DocumentTypeDataSource {

    @Override
    public void getDocumentType(Context context, LoadDocumentTypeCallbacks loadDocumentTypeCallbacks) {
        // The DAO returns a list even when nothing matches, so an empty result still reaches
        // onDataLoaded rather than onDataNotAvailable.
        ArrayList<AccountDocumentType> documentTypeArrayList = new DocumentTypeDao().getAccountDocumentTypeEventTypeData();
        if (documentTypeArrayList != null) {
            loadDocumentTypeCallbacks.onDataLoaded(documentTypeArrayList);
        } else {
            loadDocumentTypeCallbacks.onDataNotAvailable();
        }
    }

    /**
     * This source has no Observable form and returns null, so callers must check for null before
     * subscribing.
     */
    @Override
    public Observable<List<AccountDocumentType>> getDocumentType(String dirPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return null;
    }


}
