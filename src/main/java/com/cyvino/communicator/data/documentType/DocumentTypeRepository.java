/*
 * Combines the local, remote and CSV document type sources, any of which may be null. The callback
 * form calls every present source in turn, local then remote then CSV. The Observable form returns
 * the result of the first present source in that same order.
 */
package com.cyvino.communicator.data.documentType;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.documentType.models.AccountDocumentType;

import io.reactivex.Observable;

import java.util.List;

public class DocumentTypeRepository implements DocumentTypeDataSource {

    /**
     * Each source may be null; a null source is skipped by both methods.
     */
    private DocumentTypeLocalDataSource mDocumentTypeLocalDataSource;
    private DocumentTypeRemoteDataSource mDocumentTypeRemoteDataSource;
    private DocumentTypeCSVDataSource mDocumentTypeCSVDataSource;


    public DocumentTypeRepository(DocumentTypeLocalDataSource documentTypeLocalDataSource, DocumentTypeRemoteDataSource documentTypeRemoteDataSource, DocumentTypeCSVDataSource documentTypeCSVDataSource) {
        mDocumentTypeLocalDataSource = documentTypeLocalDataSource;
        mDocumentTypeRemoteDataSource = documentTypeRemoteDataSource;
        mDocumentTypeCSVDataSource = documentTypeCSVDataSource;
    }

    /**
     * The sources are not a fallback chain: each present one is called even if an earlier one
     * delivered data. The caller's callbacks can therefore fire more than once, though the remote
     * source's callback form never calls them.
     */
    @Override
    public void getDocumentType(final Context context, final LoadDocumentTypeCallbacks loadDocumentTypeCallbacks) {

        if (mDocumentTypeLocalDataSource != null) {
            mDocumentTypeLocalDataSource.getDocumentType(context, new LoadDocumentTypeCallbacks() {
                @Override
                public void onDataLoaded(List<AccountDocumentType> documentTypeList) {
                    loadDocumentTypeCallbacks.onDataLoaded(documentTypeList);
                }

                @Override
                public void onDataNotAvailable() {
                    loadDocumentTypeCallbacks.onDataNotAvailable();
                }
            });

        }

        if (mDocumentTypeRemoteDataSource != null) {
            mDocumentTypeRemoteDataSource.getDocumentType(context, new LoadDocumentTypeCallbacks() {
                @Override
                public void onDataLoaded(List<AccountDocumentType> documentTypeList) {
                    loadDocumentTypeCallbacks.onDataLoaded(documentTypeList);
                }

                @Override
                public void onDataNotAvailable() {
                    loadDocumentTypeCallbacks.onDataNotAvailable();
                }
            });
        }

        // CSV results never reach the caller, because its callbacks are empty; the call is made
        // only for the parsing it performs.
        if (mDocumentTypeCSVDataSource != null) {
            mDocumentTypeCSVDataSource.getDocumentType(context, new LoadDocumentTypeCallbacks() {
                @Override
                public void onDataLoaded(List<AccountDocumentType> documentTypeList) {
                }

                @Override
                public void onDataNotAvailable() {
                }
            });
        }
    }

    /**
     * The first non-null source decides the result, and later sources are not consulted. For
     * example, with a local source set, the caller gets the local source's return value even if
     * remote and CSV sources exist.
     */
    @Override
    public Observable<List<AccountDocumentType>> getDocumentType(String dirPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {

        if (mDocumentTypeLocalDataSource != null)
            return mDocumentTypeLocalDataSource.getDocumentType(dirPath, loadDataProgressCallbacks);
        if (mDocumentTypeRemoteDataSource != null)
            return mDocumentTypeRemoteDataSource.getDocumentType(dirPath, loadDataProgressCallbacks);
        if (mDocumentTypeCSVDataSource != null)
            return mDocumentTypeCSVDataSource.getDocumentType(dirPath, loadDataProgressCallbacks);

        // Null when no source was supplied.
        return null;
    }

}
