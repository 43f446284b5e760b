/*
 * Imports CSV exports of communicators and their facility mappings into the shared Couchbase Lite
 * database. getCommunicator and getCommunicatorList run the same sequence: they call
 * parseMainTable for the communicator file, call getCount on that document type, and then do the
 * same for the facility-mapping file. The overridden parseMainTable reads rows with Jackson's CSV
 * mapper and converts each row to a map. It then saves each map as a document under the row's
 * document id, reusing any stored document with that id. The CSV-level work lives here, and the
 * database access goes through the CouchDataBaseManager singleton.
 */
package com.cyvino.communicator.data.communicator;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.communicator.models.Communicator;
import com.cyvino.communicator.data.communicator.models.CommunicatorFacilityMapping;
import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.loginData.subscriptionModel.DeviceDetails;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.MutableDocument;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvParser;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CommunicatorCSVDataSource extends BaseCsvDataSource implements CommunicatorDataSource {
    
    private static final String TAG = CommunicatorCSVDataSource.class.getSimpleName();

    /**
     * File name for reading
     */
    private static final String COMMUNICATOR_FILE_NAME = "account_communicator.csv";
    /**
     * File names of the CSV exports; getCommunicatorList joins them to the directory it is given.
     */
    private static final String COMMUNICATOR_FACILITY_FILE_NAME = "account_communicator_facility_mapping.csv";
    private static final String COMMUNICATOR_TEAM_MANAGER = "account_communicator_team_manager_for_mapping.csv";

    /**
     * Runs both imports at once on the calling thread, using the parseMainTable overload that
     * takes a Context. The communicator file is imported first and the facility mappings second,
     * and each import is followed by getCount on its document type.
     */
    @Override
    public void getCommunicator(Context context, LoadCommunicatorCallbacks callbacks) {
        Expression communicatorFacilityMappingDocument = Expression.property("documentType")
                .equalTo(Expression.string("communicatorFacilityMapping"));
        Expression communicatorAssignedLocationMappingDocument = BundleUtils.combineDocumentType("communicatorAssignedLocationMapping",
                Expression.property("documentType"), communicatorFacilityMappingDocument)
                .or(Expression.property("documentType")
                        .equalTo(Expression.string("communicatorAssignedSectionMapping")));
        Expression communicatorId = Expression.property("communicator_id");
        parseMainTable("communicator",
                context,
                COMMUNICATOR_FILE_NAME, Communicator.class);
        getCount("communicator");

        parseMainTable("communicatorFacilityMapping",
                context,
                COMMUNICATOR_FACILITY_FILE_NAME,
                CommunicatorFacilityMapping.class);
        getCount("communicatorFacilityMapping");
    }

    /**
     * Nothing is read when the Observable is created; each subscription runs both imports again.
     * Because ObservableCreate catches what the lambda throws, a failure in getReader or
     * parseMainTable reaches the subscriber as onError.
     */
    @Override
    public Observable<List<Communicator>> getCommunicatorList(String dirPath, LoadDataProgressCallbacks callbacks) {

        ObservableOnSubscribe<List<Communicator>> listOnSubscribe = e -> {
            Expression communicatorFacilityMappingDocument = Expression.property("documentType")
                    .equalTo(Expression.string("communicatorFacilityMapping"));
            Expression communicatorAssignedLocationMappingDocument = BundleUtils.combineDocumentType("communicatorAssignedLocationMapping",
                    Expression.property("documentType"), communicatorFacilityMappingDocument)
                    .or(Expression.property("documentType")
                            .equalTo(Expression.string("communicatorAssignedSectionMapping")));
            Expression communicatorId = Expression.property("communicator_id");
            // Paths are built by joining dirPath and the file name with a slash, e.g. dirPath
            // "exports" gives "exports/account_communicator.csv"; a dirPath that already ends in a
            // slash yields a double slash.
            parseMainTable("communicator",
                    getReader(dirPath + "/" + COMMUNICATOR_FILE_NAME),
                    Communicator.class);
            getCount("communicator");

            parseMainTable("communicatorFacilityMapping",
                    getReader(dirPath + "/" + COMMUNICATOR_FACILITY_FILE_NAME),
                    CommunicatorFacilityMapping.class);
            getCount("communicatorFacilityMapping");

            // The single emitted item is Collections.emptyList(), which is immutable, so it only
            // signals that the import finished and must not be added to. The imported
            // communicators are not in it.
            e.onNext(Collections.emptyList());
            e.onComplete();
        };
        return new ObservableCreate<>(listOnSubscribe);
    }

    @Override
    public Observable<AssignedToModel> getAssignedToDevices(String mFacilityId) {
        return null;
    }

    @Override
    public void getPermissions(DeviceDetails deviceDetails, LoadCommunicatorCallbacks callbacks) {

    }

    /**
     * Streams valueType rows from reader and writes each row into the database. It returns the
     * keys of rows whose document already existed, so newly created documents are not listed. When
     * no schema is passed, one is derived from valueType's properties, and the first CSV line is
     * read as the header that maps columns to properties.
     */
    @Override
    public <E extends BaseDocument> ArrayList<String> parseMainTable(Reader reader, Class<E> valueType, CsvSchema csvSchema) {
        CsvMapper mapper = new CsvMapper();
        // Extra columns at the end of a row, beyond those in the schema, are skipped instead of
        // failing the parse.
        mapper.enable(CsvParser.Feature.IGNORE_TRAILING_UNMAPPABLE);
        mapper.enable(JsonGenerator.Feature.IGNORE_UNKNOWN);
        if (csvSchema == null) {
            csvSchema = mapper.schemaFor(valueType).withHeader();
        }

        Database db = CouchDataBaseManager.getInstance().getDatabase();
        // 2000 is only the initial capacity; the list grows past it as needed.
        ArrayList<String> documentIdList = new ArrayList<>(2000);
        // A null reader writes nothing and returns an empty list.
        if (reader != null) {
            // The try-with-resources statement closes both the reader and the iterator, so the
            // reader passed in is consumed and closed here and cannot be reused by the caller.
            try (Reader in = reader;
                 MappingIterator<E> it = mapper.readerFor(valueType)
                        .with(csvSchema)
                        .readValues(in)) {
                while (it.hasNextValue()) {
                    // The per-row catch logs a row that fails to convert or save and moves on to
                    // the next row. A failure caught by the outer catch, such as a bad header,
                    // ends the import and returns the keys gathered so far.
                    try {
                        BaseDocument doc = it.nextValue();

                        HashMap<String, Object> data = mapper.convertValue(doc, HashMap.class);
                        MutableDocument document;
                        // An existing document is reopened as mutable so that the save updates it
                        // in place, and only in that case is its key recorded in the returned
                        // list.
                        Document documentDb = db.getDocument(doc.getDocumentId());
                        document = new MutableDocument(doc.getDocumentId());
                        if (documentDb != null) {
                            document = documentDb.toMutable();
                            documentIdList.add(doc.getKey());
                        }
                        // sort_name copies communicator_name, so for value types without that
                        // property it is stored as null.
                        data.put("sort_name", data.get("communicator_name"));

                        // setData replaces the whole content of the document. Every imported row
                        // therefore ends up with this fixed chat status, and fields stored earlier
                        // but absent from the row are dropped.
                        data.put("chat_status_value", "I'm offline");
                        document.setData(data);
                        db.save(document);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return documentIdList;
    }

    @Override
    public Single<ArrayList<Long>> getAssignedToLocationIds(long mDeviceId, long mFacilityId) {
        return null;
    }

    @Override
    public Single<ArrayList<Long>> getCommunicatorAssignedToSectionIds(long mDeviceId, long mFacilityId) {
        return null;
    }

    @Override
    public Observable<ArrayList<Communicator>> getCommunicatorListFromIdList(ArrayList<Expression> idArray) {
        return null;
    }

}
