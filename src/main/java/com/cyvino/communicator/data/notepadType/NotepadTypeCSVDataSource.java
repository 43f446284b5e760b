/*
 * Loads notepad types and their facility, department and parent mappings from four CSV files
 * through the inherited parseMainTable and getCount helpers, each tagged with its own document
 * type string. getNotepadType reads the files by name through an Android Context, and
 * getNotepadTypes reads them from a directory path inside an RxJava observable. Both handle the
 * tables in the same order: the notepad type table first, then the facility, department and parent
 * mapping tables. getNotepadTypes emits only an empty list and then completes, so subscribers
 * learn that loading has finished rather than receiving parsed rows.
 */
package com.cyvino.communicator.data.notepadType;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.notepadType.models.NotepadType;
import com.cyvino.communicator.data.notepadType.models.NotepadTypeDepartmentMapping;
import com.cyvino.communicator.data.notepadType.models.NotepadTypeFacilityMapping;
import com.cyvino.communicator.data.notepadType.models.NotepadTypeParentMapping;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.Collections;
import java.util.List;

public class NotepadTypeCSVDataSource extends BaseCsvDataSource implements NotepadTypeDataSource {

    /**
     * Log tag derived from the class name, so it follows renames.
     */
    private static final String TAG = NotepadTypeCSVDataSource.class.getSimpleName();
    /**
     * CSV file names used both with the Context and joined to the directory path in
     * getNotepadTypes.
     */
    private static final String NOTEPAD_TYPE_FILE_NAME = "account_notepad_type.csv";
    private static final String NOTEPAD_TYPE_PARENT_MAPPING_FILE_NAME = "account_notepad_type_parent_mapping.csv";
    private static final String NOTEPAD_TYPE_FACILITY_FILE_NAME = "account_notepad_type_facility_mapping.csv";
    private static final String NOTEPAD_TYPE_DEPARTMENT_FILE_NAME = "account_notepad_type_department_mapping.csv";

    /**
     * Parses each table in turn on the calling thread; the callbacks passed in are not invoked
     * here.
     */
    @Override
    public void getNotepadType(Context mContext, LoadNotepadTypeCallbacks loadNotepadTypeCallbacks) {

        Expression whereFacility = Expression.property("documentType").equalTo(Expression.string("notepadTypeFacilityMapping"));
        Expression whereDepartment = Expression.property("documentType").equalTo(Expression.string("notepadTypeDepartmentMapping"));
        Expression whereParent = Expression.property("documentType").equalTo(Expression.string("notepadTypeParentMapping"));
        whereFacility.or(whereDepartment).or(whereParent);
        Expression expression = Expression.property("notepad_type_id");

        /*
         * All account notepad types
         * */
        parseMainTable("notepadType", mContext, NOTEPAD_TYPE_FILE_NAME, NotepadType.class);
        getCount("notepadType");

        /*
         * All account notepad type mapping data
         * */
        parseMainTable("notepadTypeFacilityMapping", mContext, NOTEPAD_TYPE_FACILITY_FILE_NAME, NotepadTypeFacilityMapping.class);
        getCount("notepadTypeFacilityMapping");

        parseMainTable("notepadTypeDepartmentMapping", mContext, NOTEPAD_TYPE_DEPARTMENT_FILE_NAME, NotepadTypeDepartmentMapping.class);
        getCount("notepadTypeDepartmentMapping");

        parseMainTable("notepadTypeParentMapping", mContext, NOTEPAD_TYPE_PARENT_MAPPING_FILE_NAME, NotepadTypeParentMapping.class);
        getCount("notepadTypeParentMapping");
    }

    @Override
    public Observable<List<NotepadType>> getNotepadTypes(final String dirPath, final LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        ObservableOnSubscribe<List<NotepadType>> observableOnSubscribe = new ObservableOnSubscribe<List<NotepadType>>() {
            @Override
            public void subscribe(ObservableEmitter<List<NotepadType>> subscriber) {

                Expression whereFacility = Expression.property("documentType").equalTo(Expression.string("notepadTypeFacilityMapping"));
                Expression whereDepartment = Expression.property("documentType").equalTo(Expression.string("notepadTypeDepartmentMapping"));
                Expression whereParent = Expression.property("documentType").equalTo(Expression.string("notepadTypeParentMapping"));
                whereFacility.or(whereDepartment).or(whereParent);
                Expression expression = Expression.property("notepad_type_id");

                /*
                 * All account notepad types
                 * */
                parseMainTable("notepadType", getReader(dirPath + "/" + NOTEPAD_TYPE_FILE_NAME), NotepadType.class);
                getCount("notepadType");

                /*
                 * All account notepad type mapping data
                 * */
                parseMainTable("notepadTypeFacilityMapping", getReader(dirPath + "/" + NOTEPAD_TYPE_FACILITY_FILE_NAME), NotepadTypeFacilityMapping.class);
                getCount("notepadTypeFacilityMapping");

                parseMainTable("notepadTypeDepartmentMapping", getReader(dirPath + "/" + NOTEPAD_TYPE_DEPARTMENT_FILE_NAME), NotepadTypeDepartmentMapping.class);
                getCount("notepadTypeDepartmentMapping");

                parseMainTable("notepadTypeParentMapping", getReader(dirPath + "/" + NOTEPAD_TYPE_PARENT_MAPPING_FILE_NAME), NotepadTypeParentMapping.class);
                getCount("notepadTypeParentMapping");

                // The emitted list is empty no matter how many rows were parsed, and onComplete
                // follows straight after it.
                subscriber.onNext(Collections.emptyList());
                subscriber.onComplete();
            }
        };
        return new ObservableCreate<>(observableOnSubscribe);
    }
}
