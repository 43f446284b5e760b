/*
 * Reads reported-via documents from the Couchbase Lite database held by CouchDataBaseManager.
 * Every query requires documentType to match and is_deleted to equal 0. Each query then narrows
 * further by a default flag, by a list of ids with a module condition, or by the facility
 * currently selected in preferences. Matching rows are whole-document dictionaries, which Jackson
 * converts to ReportedVia. Query failures are printed and yield a null or partial result, except
 * in the facility-mapping observable, which reports them through onError.
 */
package com.cyvino.communicator.data.reportedVia;

import app.core.main.feature.reportedvia.ReportedViasListOnSubscribe;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.reportedVia.model.ReportedVia;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Dictionary;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.List;

public class ReportedViaDao {


    /**
     * Captured once at construction, so a DAO keeps using the database the manager held at that
     * moment.
     */
    private final Database database;
    private final String IS_DELETED = "is_deleted";
    private static final String IMS = "ims";
    private static final String ID = "id";
    private static final String FACILITY_ID = "facility_id";


    public ReportedViaDao() {
        database = CouchDataBaseManager.getInstance().getDatabase();
    }

    /**
     * Matches non-deleted reportedVia documents whose reported_via is exactly "Communicator"; the
     * bare id property is and-ed in, so documents with no id do not match. Returns null when
     * nothing matches or the query throws.
     */
    public ReportedVia getDefaultCommunicatorReportedVia() {
        Expression reportedViaTypeExpression = Expression.property("reported_via").equalTo(Expression.string("Communicator"));
        Expression reportedViaExpression = Expression.property("documentType").equalTo(Expression.string("reportedVia"));
        Expression reportedViaIdExpression = Expression.property(ID);
        Query query = QueryBuilder.select(SelectResult.all()).from(DataSource.database(database))
                .where(reportedViaIdExpression.and(reportedViaExpression).and(Expression.property(IS_DELETED).equalTo(Expression.intValue(0))).and(reportedViaTypeExpression));
        ReportedVia reportedVia = null;
        try {
            // The last matching document is returned.
            for (Result result : query.execute()) {
                ObjectMapper objectMapper = new ObjectMapper();
                // With SelectResult.all() each row nests the document under a key equal to the
                // database name, so it is unwrapped here before conversion.
                Dictionary dic = result.getDictionary(database.getName());
                // Ignoring unknown properties lets document fields that ReportedVia does not
                // declare pass through convertValue without an exception.
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                reportedVia= objectMapper.convertValue(dic.toMap(),ReportedVia.class);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return reportedVia;

    }

    /**
     * Same query shape as the Communicator lookup, but it selects on the nested
     * other.trackpad_record property being equal to the string "1", so a numeric 1 stored there
     * would not match.
     */
    public ReportedVia getDefaultTrackpadReportedVia() {
        Expression reportedViaTypeExpression = Expression.property("other.trackpad_record").equalTo(Expression.string("1"));
        Expression reportedViaExpression = Expression.property("documentType").equalTo(Expression.string("reportedVia"));
        Expression reportedViaIdExpression = Expression.property(ID);
        Query query = QueryBuilder.select(SelectResult.all()).from(DataSource.database(database))
                .where(reportedViaIdExpression.and(reportedViaExpression).and(Expression.property(IS_DELETED).equalTo(Expression.intValue(0))).and(reportedViaTypeExpression));
        ReportedVia reportedVia = null;
        try {
            // The last matching document is returned.
            for (Result result : query.execute()) {
                ObjectMapper objectMapper = new ObjectMapper();
                Dictionary dic = result.getDictionary(database.getName());
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                reportedVia= objectMapper.convertValue(dic.toMap(),ReportedVia.class);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return reportedVia;

    }

    /**
     * Deferred until subscription. It reads the selected facility id from preferences, decrypts it
     * and parses it as a long. It then emits, as strings, the reported_via_id of every non-deleted
     * mapping document for that facility, e.g. 12 becomes "12".
     */
    public Observable<List<String>> getReportedViaFacilityMappings() {

        Observable<List<String>> patientListObservable = new ObservableCreate<>(observableEmitter -> {
            List<String> reportedViaFacilityList = new ArrayList<>();

            Expression reportedViaExpression = Expression.property("documentType").equalTo(Expression.string("reportedViaFacilityMapping"));
            // A preference value that does not decrypt to a number makes Long.parseLong throw,
            // which ObservableCreate delivers as onError.
            Expression facilityIdExpression = Expression.property(FACILITY_ID).equalTo(Expression.longValue(Long.parseLong(StringSanitizer.decrypt((Pref.getInstance().getSelectedFacilityID())))));
            From from = QueryBuilder.select(SelectResult.property("reported_via_id"))
                    .from(DataSource.database(database));
            Query select = BundleUtils.whereAndPropertyEquals(0, Expression.property(IS_DELETED), reportedViaExpression.and(facilityIdExpression), from);
            try {
                for (Result result : select.execute()) {
                    // Only reported_via_id is selected, so it sits at column 0.
                    reportedViaFacilityList.add(String.valueOf(result.getLong(0)));
                }
                observableEmitter.onNext(reportedViaFacilityList);
                observableEmitter.onComplete();
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                observableEmitter.onError(e);
            }

        });

        return patientListObservable;

    }

    /**
     * Runs synchronously on the caller's thread and matches documents whose id is in the given
     * expressions and which also satisfy moduleExpression. A query exception is printed and the
     * rows converted so far are returned, so an empty list can mean either no match or a failure.
     */
    public List<ReportedVia> getReportedViasFromDb(List<Expression> reportedViaExpressionList, Expression moduleExpression) {

        List<ReportedVia> reportedViaList = new ArrayList<>();


        Expression reportedViaExpression = Expression.property("documentType").equalTo(Expression.string("reportedVia"));
        Expression reportedViaIdExpression = Expression.property(ID);
        // The IN operator takes an array, so the list is copied into one of equal size.
        Expression[] expressionList = new Expression[reportedViaExpressionList.size()];
        reportedViaExpressionList.toArray(expressionList);

        Query query = QueryBuilder.select(SelectResult.all()).from(DataSource.database(database))
                .where(reportedViaIdExpression.in(expressionList).and(reportedViaExpression).and(Expression.property(IS_DELETED).equalTo(Expression.intValue(0))).and(moduleExpression));
        try {
            for (Result result : query.execute()) {
                ObjectMapper objectMapper = new ObjectMapper();
                Dictionary dic = result.getDictionary(database.getName());
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                reportedViaList.add(objectMapper.convertValue(dic.toMap(), ReportedVia.class));
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        return reportedViaList;

    }

    public Observable<List<ReportedVia>> getReportedViasList(Expression moduleExpression) {

        // No query is built here; ReportedViasListOnSubscribe receives this DAO and the module
        // condition and runs when the Observable is subscribed.
        Observable<List<ReportedVia>> reportedViaObservable = new ObservableCreate<>(new ReportedViasListOnSubscribe(this, moduleExpression));
        return reportedViaObservable;

    }


}
