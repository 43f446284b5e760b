/*
 * Reads, from the local Couchbase Lite database, the account document types that apply to the
 * facility currently selected in Pref. A first query collects the document_type_id of each
 * facility mapping document for that facility, with the is_deleted condition added through
 * BundleUtils. Those ids become string expressions in an IN filter on the id of
 * accountDocumentType documents. Each matching row is converted to an AccountDocumentType with
 * Jackson. Both queries run on the calling thread; a query failure is printed, and whatever was
 * collected so far is returned.
 */
package com.cyvino.communicator.data.documentType;

import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.documentType.models.AccountDocumentType;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class DocumentTypeDao {

    /**
     * Returns ids as decimal strings; for example, a stored 15 becomes "15". An empty list means
     * no mapping matched or the query failed.
     */
    private ArrayList<String> getDocumentTypeFacilityMappingData() {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<String> documentTypeIdArrayList = new ArrayList<>();

        Expression queryString = Expression.property("documentType").equalTo(Expression.string("documentTypeFacilityMapping"));
        From from = QueryBuilder
                .select(SelectResult.property("document_type_id"))
                .from(DataSource.database(database));
        // The selected facility id is decrypted and parsed as a long to match the numeric
        // facility_id. A value that is not a decimal number makes Long.parseLong throw
        // NumberFormatException, which the CouchbaseLiteException catch below does not handle.
        queryString = queryString.and(Expression.property("facility_id").equalTo(Expression.longValue(Long.parseLong(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())))));
        // The 0 and the is_deleted property are handed to BundleUtils together with the type and
        // facility conditions to produce the final query.
        Query query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"), queryString, from);

        try {
            for (Result result : query.execute()) {
                // Column 0 is the only selected property, document_type_id.
                documentTypeIdArrayList.add(String.valueOf(result.getLong(0)));
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        return documentTypeIdArrayList;
    }

    /**
     * The list is filled inside the observer callback but returned after subscribe. This works
     * because fromIterable has no scheduler here, so the whole chain finishes on the calling
     * thread before the return.
     */
    public ArrayList<AccountDocumentType> getAccountDocumentTypeEventTypeData() {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<AccountDocumentType> accountDocumentTypeArrayList = new ArrayList<>();
        Expression documentTypeExpression = Expression.property("documentType").equalTo(Expression.string("accountDocumentType"));
        final Expression accountDocumentTypeIdArrayListExpression = Expression.property("id");

        // Each id string is wrapped with Expression.string, so the IN test compares id against
        // string values.
        Observable.fromIterable(getDocumentTypeFacilityMappingData())
                .map(Expression::string).toList()
                .subscribe(new DisposableSingleObserver<List<Expression>>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(List<Expression> expressionList) {

                Expression array[] = new Expression[expressionList.size()];
                expressionList.toArray(array);
                // With no facility mappings there is nothing to match, so the second query is
                // skipped and the returned list stays empty.
                if (array.length == 0) {
                    return;
                }

                From from = QueryBuilder
                        .select(SelectResult.all())
                        .from(DataSource.database(database));
                Expression queryString = accountDocumentTypeIdArrayListExpression.in(array).and(documentTypeExpression);
                Query query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"), queryString, from);

                try {
                    // Unknown document properties are ignored instead of failing the conversion.
                    ObjectMapper objectMapper = new ObjectMapper();
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    for (Result result : query.execute()) {
                        // SelectResult.all() nests each document under a key equal to the database
                        // name, so the dictionary is fetched with database.getName() before
                        // conversion.
                        AccountDocumentType documentType = objectMapper.convertValue(result.getDictionary(database.getName()).toMap(), AccountDocumentType.class);
                        accountDocumentTypeArrayList.add(documentType);
                    }
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            }
        });

        return accountDocumentTypeArrayList;

    }
}
