/*
 * Reads note template data from two CSV files in a directory the caller gives, and only once the
 * returned Observable is subscribed. Inherited helpers parse the template file first and the
 * facility mapping file second, each into a named table, and take a count after each. The
 * Observable then emits a single empty list and completes.
 */
package com.cyvino.communicator.data.noteTemplate;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.noteTemplate.model.NoteTemplate;
import com.cyvino.communicator.data.noteTemplate.model.NoteTemplateFacilityMapping;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Collections;
import java.util.List;

public class NoteTemplateCSVDataSource extends BaseCsvDataSource implements NoteTemplateDataSource {

    private static final String TAG = "NoteTemplateCSVDataSource";
    private static final String NOTE_TEMPLATE_FILE_NAME = "account_note_template.csv";
    private static final String NOTE_TEMPLATE_FACILITY_FILE_NAME = "account_note_template_facility_mapping.csv";

    public NoteTemplateCSVDataSource() {

    }
    @Override
    public Observable<List<NoteTemplate>> getNoteTemplate(String directoryPath, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        return Observable.create(new ObservableOnSubscribe<List<NoteTemplate>>() {
            @Override
            public void subscribe(ObservableEmitter<List<NoteTemplate>> emitter) {
                Expression.property("documentType").equalTo(Expression.string(NoteTemplateFacilityMapping.DOCUMENT_TYPE));
                Expression.property("account_id");
                // The path is the directory, a slash and the file name, so "/tmp/in" gives
                // "/tmp/in/account_note_template.csv". The mapping file is read only after this
                // table has been parsed.
                parseMainTable("noteTemplate", getReader(directoryPath + "/" + NOTE_TEMPLATE_FILE_NAME), NoteTemplate.class);
                getCount("noteTemplate");
                parseMainTable("noteTemplateFacilityMapping", getReader(directoryPath + "/" + NOTE_TEMPLATE_FACILITY_FILE_NAME), NoteTemplateFacilityMapping.class);
                getCount("noteTemplateFacilityMapping");
                // The emitted list is always empty. If a helper above throws a runtime exception,
                // the stream ends with onError and never reaches this line.
                emitter.onNext(Collections.<NoteTemplate>emptyList());
                emitter.onComplete();
            }
        });
    }
}
