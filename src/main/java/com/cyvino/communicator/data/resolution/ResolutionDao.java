/*
 * Reads resolution documents from the local Couchbase Lite database and hands out reactive
 * wrappers around query work done by subscription classes. In both branches, getResolutionsFromDb
 * builds a filter from three parts: an id match against the given expressions, documentType
 * "resolution" and an is_deleted test. It then maps each row to a Resolution with Jackson. The
 * other public methods only wrap subscription objects in an Observable or a Single, so their work
 * starts on subscription.
 */
package com.cyvino.communicator.data.resolution;

import app.base.core.feature.resolution.FacilityMappingDataOnSubscribe;
import app.base.core.feature.resolution.ResolutionDataOnSubscribe;
import app.base.core.feature.resolution.ResolutionsOnSubscribe;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.resolution.models.Resolution;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Dictionary;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Ordering;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Single;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.List;

public class ResolutionDao {

    /**
     * Returns matches sorted ascending by the resolution property. The values in where are what
     * the id property is tested against with IN, and isGenerateAccessToken picks between the two
     * query shapes below.
     */
    private ArrayList<Resolution> getResolutionsFromDb(Expression[] where, boolean isGenerateAccessToken) {

        Database db = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<Resolution> resultModesFromDb = new ArrayList<>();
        Expression resolutionExp = Expression.property("documentType").equalTo(Expression.string("resolution"));

        Expression pmc = Expression.property("id");

        // On the Web platform only the ims == 1 filter applies; elsewhere that filter goes through
        // BundleUtils.andPropertyEquals with the communicator property.
        boolean isCommunicator = BundleUtils.isUserLoginType("Web");

        // commExp and pmeExp build the same ims == 1 test. commExp is used as is when
        // isCommunicator is true, while pmeExp is first passed to andPropertyEquals with the
        // communicator property.
        Expression commExp = Expression.property("ims").equalTo(Expression.intValue(1));

        Expression pmeExp = Expression.property("ims").equalTo(Expression.intValue(1));

        Expression docTypeExp = BundleUtils.andPropertyEquals(1, Expression.property("communicator"), pmeExp);

        Query query = null;

        // With isGenerateAccessToken the same filter is also wrapped by whereAndPropertyEquals on
        // associated_person; otherwise the filter is the where clause directly.
        if (isGenerateAccessToken) {

            From from = QueryBuilder.select(SelectResult.all()).from(DataSource.database(db));
            query = BundleUtils.whereAndPropertyEquals(1, Expression.property("associated_person"),
                            BundleUtils.andPropertyEquals(0, Expression.property("is_deleted"),
                                    pmc.in(where).and(resolutionExp))
                                    .and(!isCommunicator ? docTypeExp : commExp), from)
                    .orderBy(Ordering.property("resolution").ascending());

        } else {

            query = QueryBuilder.select(SelectResult.all())
                    .from(DataSource.database(db))
                    .where(BundleUtils.andPropertyEquals(0, Expression.property("is_deleted"),
                            pmc.in(where).and(resolutionExp))
                                    .and(!isCommunicator ? docTypeExp : commExp))
                    .orderBy(Ordering.property("resolution").ascending());
        }

        try {
            ResultSet rs = query.execute();

            ObjectMapper mapper = new ObjectMapper();
            // Documents carry fields such as documentType and is_deleted that the model may not
            // declare. Turning off FAIL_ON_UNKNOWN_PROPERTIES lets convertValue ignore such fields
            // instead of throwing.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            for (Result result : rs) {

                // SelectResult.all() nests each document's properties under a key equal to the
                // database name, so the dictionary is read by db.getName() rather than from the
                // row's top level.
                Dictionary resultDict = result.getDictionary(db.getName());

                Resolution resultModeResult = mapper.convertValue(resultDict.toMap(), Resolution.class);
                resultModesFromDb.add(resultModeResult);
            }

        } catch (CouchbaseLiteException e) {
            // If execution throws, the stack trace is printed and the still-empty list is
            // returned, so a query failure reaches the caller as an empty list.
            e.printStackTrace();
        }
        return resultModesFromDb;
    }

    /**
     * Runs the same query as getResolutionsFromDb with the arguments in the opposite order. The
     * raw ArrayList holds Resolution objects.
     */
    public ArrayList getResolutionsForExpressions(boolean isGenerateAccessToken, Expression[] argList) {

        return getResolutionsFromDb(argList, isGenerateAccessToken);
    }

    /**
     * ObservableCreate holds back the work in ResolutionDataOnSubscribe until subscription. That
     * class receives this DAO along with the list and the flag.
     */
    public Observable<List<Resolution>> getResolutionData(ArrayList<String> argList, boolean argBool) {

        return new ObservableCreate(new ResolutionDataOnSubscribe(this, argList, argBool));
    }

    public Single<ArrayList<Expression>> getResolutionFacilityMappingData(ArrayList<String> facilities) {

        return Single.create(new FacilityMappingDataOnSubscribe(facilities));
    }

    /**
     * ResolutionsOnSubscribe takes the select results first and the where expression second, the
     * reverse of this method's parameters.
     */
    public Single<ArrayList<Resolution>> getResolutions(Expression whereExp, SelectResult[] selectResultsArray) {

        return Single.create(new ResolutionsOnSubscribe(selectResultsArray, whereExp));
    }
}
