/*
 * Exposes section data to callers by passing each call to one of three sources. The six-argument
 * getSections picks the first source that is present; every other method uses the local source
 * only and returns null when it is absent.
 */
package com.cyvino.communicator.data.sections;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.sections.models.Section;
import com.couchbase.lite.Expression;
import com.couchbase.lite.SelectResult;

import io.reactivex.Single;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class SectionRepository implements SectionDataSource {

    private SectionLocalDataSource mSectionLocalDataSource;
    private SectionRemoteDataSource mSectionRemoteDataSource;
    private SectionCSVDataSource mSectionCSVDataSource;

    public SectionRepository(SectionLocalDataSource localDataSource, SectionRemoteDataSource remoteDataSource, SectionCSVDataSource csvDataSource) {
        this.mSectionLocalDataSource = localDataSource;
        this.mSectionRemoteDataSource = remoteDataSource;
        this.mSectionCSVDataSource = csvDataSource;
    }

    public Observable<List<FieldOption>> getSectionIDList(List<FieldOption> list) {
        // Local source only; returns null rather than an empty Observable when there is none, so
        // callers must check for null.
        return mSectionLocalDataSource != null ? mSectionLocalDataSource.getSectionIDList(list) : null;
    }

    public Observable<List<Section>> getSectionList(List<String> docIdList, ArrayList<String> fields, Expression whereExpression, Expression expressionCount, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return mSectionLocalDataSource != null ? mSectionLocalDataSource.getSectionList(docIdList, fields, whereExpression, expressionCount, loadDataProgressCallbacks) : null;
    }

    @Override
    public Observable<List<Section>> getSections(String id, ArrayList<String> fields, ArrayList<String> data, Expression activityExpression, Expression dataExpression, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // Priority is local, then remote, then CSV: with local null and remote set, the call
        // becomes a network request through makeAPIRequest; with all three null it returns null.
        if (mSectionLocalDataSource != null)
            return mSectionLocalDataSource.getSections(id, fields, data, activityExpression, dataExpression, loadDataProgressCallbacks);
        else if (mSectionRemoteDataSource != null)
            return mSectionRemoteDataSource.getSections(id, fields, data, activityExpression, dataExpression, loadDataProgressCallbacks);
        else if (mSectionCSVDataSource != null)
            return mSectionCSVDataSource.getSections(id, fields, data, activityExpression, dataExpression, loadDataProgressCallbacks);
        else
            return null;
    }

    @Override
    public Single<ArrayList<Section>> getSections(Expression whereExpression, SelectResult... results) {
        // Local only; no remote or CSV fallback for this overload.
        return mSectionLocalDataSource != null ? mSectionLocalDataSource.getSections(whereExpression, results) : null;
    }
}
