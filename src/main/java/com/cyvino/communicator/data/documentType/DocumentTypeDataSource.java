/*
 * Declares the two ways to fetch account document types: a callback form that takes a Context, and
 * an Observable form that takes a directory path and progress callbacks. The local, remote and CSV
 * sources and the repository each implement both.
 */
package com.cyvino.communicator.data.documentType;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.documentType.models.AccountDocumentType;

import io.reactivex.Observable;

import java.util.List;

public interface DocumentTypeDataSource {

    /**
     * Adds progress reporting to the plain load callbacks; the interface sets no range for the
     * int.
     */
    interface LoadDocumentTypeWithProgressCallbacks extends LoadDocumentTypeCallbacks {
        public void onProgress(int progress);
    }

    void getDocumentType(Context context, LoadDocumentTypeCallbacks loadDocumentTypeCallbacks);

    Observable<List<AccountDocumentType>> getDocumentType(String dirPath, LoadDataProgressCallbacks loadDataProgressCallbacks);

    interface LoadDocumentTypeCallbacks {
        void onDataLoaded(List<AccountDocumentType> documentTypeList);

        void onDataNotAvailable();
    }


}
