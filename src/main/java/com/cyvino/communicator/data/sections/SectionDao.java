/*
 * Reads section documents from the local Couchbase Lite database and turns each result into a
 * Section with Jackson, ignoring unknown fields. queryAllSections, queryLinkedSections and
 * querySectionsByIds build a query from ID lists converted to expression arrays, a documentType
 * check, an is_deleted condition and one of two caller filters chosen by whether the login type is
 * Web, then sort the list and push it to an RxJava emitter. The public get methods wrap the query
 * work in Observable.create or Single.create, so nothing runs until subscription. Inner chains are
 * subscribed without a scheduler, and the code relies on them finishing on the same thread before
 * the collected list is emitted.
 */
package com.cyvino.communicator.data.sections;

import common.app.core.functions.sections.ExpressionListConverter;
import common.app.core.functions.sections.ExpressionListToArray;
import common.app.core.functions.sections.IdToExpression;
import common.app.core.functions.sections.StringToExpression;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.NaturalOrderSort;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.locations.models.LocationSectionMapping;
import com.cyvino.communicator.data.sections.models.Section;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Dictionary;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.cyvino.communicator.utility.BundleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * SectionDao queries the Section documents from the local database.
 */
public class SectionDao {

    /**
     * Shared by every query on this instance; queryAllSections, queryLinkedSections,
     * querySectionsByIds and getSections dispose it before emitting, and once disposed it stays
     * disposed for the object's lifetime.
     */
    private CompositeDisposable mCompositeDisposable;

    public SectionDao() {
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Gets section ID from LocationSectionMapping documents by the LocationIdList
     */
    private ArrayList<String> getLinkedSectionsId(List<FieldOption> selectedLocationList) {
        final Database database = CouchDataBaseManager.getInstance().getDatabase();
        final ArrayList<String> linkedSectionsArrayList = new ArrayList<>();

        final Expression linkedSectionsDocumentTypeExpression = Expression.property("documentType").equalTo(Expression.string(LocationSectionMapping.DOCUMENT_TYPE));
        final Expression locationIdArrayExpressionProperty = Expression.property("location_id");

        BundleUtils.fromIterable(selectedLocationList, "source is null", selectedLocationList)
                .map(new Function<FieldOption, Expression>() {
                    @Override
                    public Expression apply(FieldOption fieldOption) {
                        return Expression.longValue(Long.valueOf(fieldOption.getKey()));
                    }
                })
                .toList()
                .subscribe(new DisposableSingleObserver<List<Expression>>() {
                    @Override
                    public void onSuccess(List<Expression> expressionList) {
                        Expression[] expressionArray = new Expression[expressionList.size()];
                        expressionList.toArray(expressionArray);

                        From from = QueryBuilder
                                .select(SelectResult.expression(Expression.property("section_id")))
                                .from(DataSource.database(database));

                        Query query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"),
                                locationIdArrayExpressionProperty.in(expressionArray)
                                        .and(linkedSectionsDocumentTypeExpression), from);

                        try {
                            ResultSet resultSet = query.execute();
                            for (Result result : resultSet) {
                                Object object = result.toMap().get("section_id");
                                String sectionId = String.valueOf(object);
                                if (!linkedSectionsArrayList.contains(sectionId)) {
                                    linkedSectionsArrayList.add(sectionId);
                                }
                            }
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //do nothing
                    }
                });
        return linkedSectionsArrayList;
    }

    /**
     * Gets the sections whose facility IDs are present in the inputSectionIdList parameter
     */
    public void queryAllSections(final ArrayList<String> inputSectionIdList,
                                 final Expression webFilterExpression,
                                 final Expression deviceFilterExpression,
                                 final ObservableEmitter<List<Section>> emitter) {
        // The facility ID strings become expressions through StringToExpression, and blockingGet
        // waits for the whole array so the IN clause below is complete before the query is built.
        Single<List<Expression>> listSingle = BundleUtils.fromIterable(inputSectionIdList, "source is null", inputSectionIdList)
                .map(StringToExpression.INSTANCE)
                .toList();
        Expression[] expressionArray = listSingle.map(ExpressionListToArray.INSTANCE).blockingGet();

        final Database database = CouchDataBaseManager.getInstance().getDatabase();
        final ArrayList<Section> sectionList = new ArrayList<>();

        //Section Query Expressions
        boolean isWebLogin = BundleUtils.isUserLoginType("Web");
        // Every branch matches documentType "section" with facility_id in the given list; the
        // branches differ only in how is_deleted and the caller filters are added.
        Expression documentTypeExpression = Expression.property("documentType")
                .equalTo(Expression.string("section"));
        Expression sectionFacilityIdExpression = Expression.property("facility_id");

        //Section Query
        Query query;
        SelectResult selectResult = SelectResult.all();
        From from = QueryBuilder.select(selectResult).from(DataSource.database(database));

        // Three cases: no web filter with a Web login uses only the facility and is_deleted
        // condition, so deviceFilterExpression is left out; no web filter with another login adds
        // is_deleted = 0 and deviceFilterExpression; a web filter present adds it for a Web login
        // or deviceFilterExpression otherwise. For example, a null web filter and a Web login give
        // a query with no caller filter at all.
        if (webFilterExpression == null) {
            if (isWebLogin) {
                Expression section_facility_expression = documentTypeExpression.and(sectionFacilityIdExpression.in(expressionArray));
                query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"), section_facility_expression, from);
            } else {
                // Here the is_deleted check is written out directly rather than through
                // BundleUtils, and the device filter is ANDed on after it.
                query = from.where(documentTypeExpression.and(sectionFacilityIdExpression.in(expressionArray))
                        .and(Expression.property("is_deleted").equalTo(Expression.intValue(0)))
                        .and(deviceFilterExpression));
            }
        } else {
            Expression facilityExpression = documentTypeExpression.and(sectionFacilityIdExpression.in(expressionArray));
            // andPropertyEquals gets the same 0 and is_deleted arguments as the
            // whereAndPropertyEquals call above, and the filter picked by login type is ANDed onto
            // its result.
            query = from.where(BundleUtils.andPropertyEquals(0, Expression.property("is_deleted"), facilityExpression)
                    .and(isWebLogin ? webFilterExpression : deviceFilterExpression));
        }

        try {
            ResultSet resultSet = query.execute();
            Dictionary dictionary;
            ObjectMapper mapper = new ObjectMapper();
            for (Result result : resultSet) {
                // SelectResult.all() nests each document's properties under the database name, so
                // the row is unwrapped by that key before mapping.
                dictionary = result.getDictionary(database.getName());
                // Turning off FAIL_ON_UNKNOWN_PROPERTIES lets document fields that Section does
                // not declare be skipped instead of failing convertValue; setting it on every row
                // has the same effect as setting it once.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                Section section = mapper.convertValue(dictionary.toMap(), Section.class);
                sectionList.add(section);
            }
        } catch (CouchbaseLiteException e) {
            // A failed query is printed and reported to the emitter as onError.
            e.printStackTrace();
            emitter.onError(e);
            // Returning here keeps onNext and onComplete from following the error.
            return;
        }
        mCompositeDisposable.dispose();
        // The list is sorted with NaturalOrderSort after all rows are read, then sent as one
        // onNext followed by onComplete, so subscribers see a single complete list, which is empty
        // when nothing matches.
        NaturalOrderSort.sort(sectionList);
        emitter.onNext(sectionList);
        emitter.onComplete();
    }

    /**
     * Gets the sections whose IDs are in linkedSectionsArrayList and whose facility IDs are in currentSectionIdList
     */
    public void queryLinkedSections(final ArrayList<String> currentSectionIdList,
                                    final ArrayList<String> linkedSectionsArrayList,
                                    final Expression webFilterExpression,
                                    final Expression deviceFilterExpression,
                                    final ObservableEmitter<List<Section>> emitter) {
        final Database database = CouchDataBaseManager.getInstance().getDatabase();
        final ArrayList<Section> sectionList = new ArrayList<>();

        //Prepare facility ID expression array
        Objects.requireNonNull(currentSectionIdList, "source is null");
        // The values of currentSectionIdList are matched against facility_id, not section ids;
        // they pass through IdToExpression and ExpressionListConverter, and blockingGet waits for
        // the finished array. The requireNonNull above makes a null list fail with "source is
        // null" before any query.
        final Expression[] locationIdArray = new ObservableFromIterable<>(currentSectionIdList)
                .map(IdToExpression.INSTANCE)
                .toList()
                .map(ExpressionListConverter.INSTANCE).blockingGet();


        final boolean isWebLogin = BundleUtils.isUserLoginType("Web");

        //Section Query Expressions
        final Expression sectionDocumentTypeExpression = Expression.property("documentType")
                .equalTo(Expression.string("section"));
        final Expression sectionFacilityIdExpression = Expression.property("facility_id");
        final Expression sectionIdProperty = Expression.property("id");
        // Linked section ids are wrapped as string expressions, so they match documents whose id
        // property holds the same string.
        BundleUtils.fromIterable(linkedSectionsArrayList, "source is null", linkedSectionsArrayList)
                .map(new Function<String, Expression>() {
                    @Override
                    public Expression apply(String linkedSectionId) {
                        return Expression.string(linkedSectionId);
                    }
                })
                .toList()
                .subscribe(new DisposableSingleObserver<List<Expression>>() {
                    @Override
                    public void onSuccess(List<Expression> expressionList) {
                        Expression[] expressionArray = new Expression[expressionList.size()];
                        expressionList.toArray(expressionArray);

                        //Section Query
                        SelectResult selectResult = SelectResult.all();
                        From from = QueryBuilder.select(selectResult).from(DataSource.database(database));

                        // A section is kept only when all three hold: its id is in the linked
                        // list, its documentType is "section", and its facility_id is in the
                        // facility list. For example, linked ids 5 and 9 with facility 12 return
                        // section 9 only if its facility_id matches 12.
                        Expression section_facility_expression = sectionIdProperty.in(expressionArray)
                                .and(sectionDocumentTypeExpression)
                                .and(sectionFacilityIdExpression.in(locationIdArray));
                        // Unlike queryAllSections, a null web filter gets no special case here:
                        // the web filter is used for a Web login and the device filter otherwise.
                        Query query = from.where(BundleUtils.andPropertyEquals(0, Expression.property("is_deleted"), section_facility_expression)
                                .and(isWebLogin ? webFilterExpression : deviceFilterExpression));
                        try {
                            Dictionary dictionary;
                            ResultSet resultSet = query.execute();
                            ObjectMapper mapper = new ObjectMapper();
                            for (Result result : resultSet) {
                                dictionary = result.getDictionary(database.getName());
                                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                                Section section = mapper.convertValue(dictionary.toMap(), Section.class);
                                sectionList.add(section);
                            }
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                            // After onError the create emitter is disposed, so the onNext and
                            // onComplete at the end of the method are dropped.
                            emitter.onError(e);
                        }
                    }

                    // Errors are passed to the subscriber as onError.
                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(e);
                    }
                });

        // These lines run after subscribe returns; sectionList holds results only because the
        // chain above completes on this thread. If the chain already ended the emitter with an
        // error, these emissions are ignored.
        mCompositeDisposable.dispose();
        NaturalOrderSort.sort(sectionList);
        emitter.onNext(sectionList);
        emitter.onComplete();
    }

    /**
     * Queries section data based on section ids within the selected facility
     */
    public void querySectionsByIds(List<String> sectionIdList,
                                   final Expression webFilterExpression,
                                   final Expression deviceFilterExpression,
                                   final ObservableEmitter<List<Section>> emitter) {
        final Database database = CouchDataBaseManager.getInstance().getDatabase();
        final ArrayList<Section> sectionList = new ArrayList<>();

        final boolean isWebLogin = BundleUtils.isUserLoginType("Web");
        final Expression sectionDocumentTypeExpression = Expression.property("documentType")
                .equalTo(Expression.string("section"));
        final Expression sectionIdProperty = Expression.property("id");

        // Each id is wrapped as a string expression for the IN match on the id property; the
        // facility comes from preferences, not from the caller.
        BundleUtils.fromIterable(sectionIdList, "source is null", sectionIdList)
                .map(new Function<String, Expression>() {
                    @Override
                    public Expression apply(String linkedSectionId) {
                        return Expression.string(linkedSectionId);
                    }
                })
                .toList()
                .subscribe(new DisposableSingleObserver<List<Expression>>() {
                    @Override
                    public void onSuccess(List<Expression> expressionList) {
                        Expression[] expressionArray = new Expression[expressionList.size()];
                        expressionList.toArray(expressionArray);

                        //Section Query
                        SelectResult selectResult = SelectResult.all();
                        From from = QueryBuilder.select(selectResult).from(DataSource.database(database));

                        // The selected facility ID stored in Pref goes through
                        // StringSanitizer.decrypt and must parse as a long; facility_id is then
                        // compared as a number, so only sections of that one facility match.
                        Expression section_id_expression = sectionIdProperty.in(expressionArray)
                                .and(sectionDocumentTypeExpression)
                                .and(Expression.property("facility_id")
                                        .equalTo(Expression.longValue(Long.parseLong(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())))));

                        // As in queryLinkedSections, is_deleted goes through
                        // BundleUtils.andPropertyEquals and the login type picks which caller
                        // filter is ANDed on.
                        Query query = from.where(BundleUtils.andPropertyEquals(0, Expression.property("is_deleted"), section_id_expression)
                                .and(isWebLogin ? webFilterExpression : deviceFilterExpression));
                        try {
                            Dictionary dictionary;
                            ResultSet resultSet = query.execute();
                            ObjectMapper mapper = new ObjectMapper();
                            for (Result result : resultSet) {
                                dictionary = result.getDictionary(database.getName());
                                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                                Section section = mapper.convertValue(dictionary.toMap(), Section.class);
                                sectionList.add(section);
                            }
                        } catch (CouchbaseLiteException e) {
                            // As in the other queries, a failure is reported to the emitter.
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(e);
                    }
                });

        // Sorting and emission follow the same order as the other queries and depend on the chain
        // above having run synchronously.
        mCompositeDisposable.dispose();
        NaturalOrderSort.sort(sectionList);
        emitter.onNext(sectionList);
        emitter.onComplete();
    }

    /**
     * Executes queryAllSections() method for RxJava purpose
     */
    public Observable<List<Section>> getAllSectionsData(final ArrayList<String> inputSectionIdList, final Expression webFilterExpression,
                                                        final Expression deviceFilterExpression) {
        // Observable.create defers the query to subscription time and runs it again for each
        // subscriber, on whichever thread subscribes unless the caller adds subscribeOn.
        return Observable.create(new ObservableOnSubscribe<List<Section>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Section>> emitter) {
                queryAllSections(inputSectionIdList, webFilterExpression, deviceFilterExpression, emitter);
            }
        });
    }

    /**
     * Executes queryLinkedSections() method for RxJava purpose
     */
    public Observable<List<Section>> getLinkedSectionData(final ArrayList<String> inputLocationIdList,
                                                          final ArrayList<String> inputSectionIdList,
                                                          final Expression webFilterExpression,
                                                          final Expression deviceFilterExpression) {
        return Observable.create(new ObservableOnSubscribe<List<Section>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Section>> emitter) {
                // inputLocationIdList becomes the facility list that queryLinkedSections matches
                // against facility_id, and inputSectionIdList becomes the linked section ids.
                queryLinkedSections(inputLocationIdList, inputSectionIdList, webFilterExpression, deviceFilterExpression, emitter);
            }
        });
    }

    /**
     * Executes querySectionsByIds() method for RxJava purpose
     */
    public Observable<List<Section>> getLinkedSectionDataVM(final List<String> linkedSectionsArrayList,
                                                            final Expression webFilterExpression,
                                                            final Expression deviceFilterExpression) {
        return Observable.create(new ObservableOnSubscribe<List<Section>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Section>> emitter) {
                // Only the section ids are passed; querySectionsByIds reads the facility from
                // preferences itself.
                querySectionsByIds(linkedSectionsArrayList, webFilterExpression, deviceFilterExpression, emitter);
            }
        });
    }

    /**
     * Gets a list of section IDs.
     */
    public Observable<List<FieldOption>> getLinkedSectionsOnlyId(final List<FieldOption> selectedLocationsList) {
        return Observable.create(new ObservableOnSubscribe<List<FieldOption>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<FieldOption>> emitter) {
                final Database database = CouchDataBaseManager.getInstance().getDatabase();

                // Reads location-to-section mapping documents rather than sections, keeping those
                // whose location_id is in the selected list and whose is_deleted is checked
                // against 0 through whereAndPropertyEquals.
                final Expression linkedSectionsDocumentTypeExpression = Expression.property("documentType")
                        .equalTo(Expression.string(LocationSectionMapping.DOCUMENT_TYPE));

                final Expression locationIdArrayExpressionProperty = Expression.property("location_id");

                final List<FieldOption> linkedSections = new ArrayList<>();

                Observable.fromIterable(selectedLocationsList)
                        .map(new Function<FieldOption, Expression>() {
                            @Override
                            public Expression apply(FieldOption fieldOption) {
                                // A key that is not a whole number sends the chain to onError,
                                // which reports it to the emitter.
                                return Expression.longValue(Long.valueOf(fieldOption.getKey()));
                            }
                        })
                        .toList()
                        .subscribe(new DisposableSingleObserver<List<Expression>>() {

                            @Override
                            public void onSuccess(List<Expression> expressionList) {
                                Expression[] expressionArray = new Expression[expressionList.size()];
                                expressionList.toArray(expressionArray);

                                // Only section_id is projected, so each row map has that single
                                // key.
                                From from = QueryBuilder
                                        .select(SelectResult.expression(Expression.property("section_id")))
                                        .from(DataSource.database(database));

                                Query query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"),
                                        locationIdArrayExpressionProperty.in(expressionArray)
                                                .and(linkedSectionsDocumentTypeExpression), from);

                                try {
                                    ResultSet resultSet = query.execute();
                                    for (Result result : resultSet.allResults()) {
                                        // Each FieldOption carries only the section id; its key
                                        // and other fields stay unset.
                                        FieldOption fieldOption = new FieldOption();
                                        Object object = result.toMap().get("section_id");
                                        fieldOption.setId(String.valueOf(object));

                                        // Duplicates are filtered with List.contains, which relies
                                        // on FieldOption.equals; this is what keeps a section
                                        // linked to several selected locations from being listed
                                        // once per location.
                                        if (!linkedSections.contains(fieldOption)) {
                                            linkedSections.add(fieldOption);
                                        }
                                    }
                                } catch (CouchbaseLiteException e) {
                                    e.printStackTrace();
                                    emitter.onError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                emitter.onError(e);
                            }
                        });

                // The list is emitted once, possibly empty, and is not sorted; if onError was
                // already called, these calls are ignored.
                emitter.onNext(linkedSections);
                emitter.onComplete();
            }
        });
    }

    /**
     * Gets the list of section from the couch database
     */
    public Single<ArrayList<Section>> getSections(final Expression activeExpression, final SelectResult... sectionProjection) {
        return Single.create(new SingleOnSubscribe<ArrayList<Section>>() {
            @Override
            public void subscribe(SingleEmitter<ArrayList<Section>> emitter) {
                Database database = CouchDataBaseManager.getInstance().getDatabase();
                final ArrayList<Section> sectionList = new ArrayList<>();

                Expression documentTypeExpression = Expression.property("documentType")
                        .equalTo(Expression.string("section"));

                // The caller's projection is used instead of SelectResult.all(), so rows are flat
                // maps of the projected columns that map straight onto Section without unwrapping
                // by database name, and fields not projected stay at their defaults. No is_deleted
                // or login filter is added, so activeExpression alone decides which sections
                // count.
                Query query = QueryBuilder.select(sectionProjection)
                        .from(DataSource.database(database))
                        .where(documentTypeExpression.and(activeExpression));

                try {
                    ResultSet resultSet = query.execute();
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    for (Result result : resultSet) {
                        Section section = mapper.convertValue(result.toMap(), Section.class);
                        sectionList.add(section);
                    }
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                    // After onError the Single's emitter is disposed, so the onSuccess below is
                    // ignored.
                    emitter.onError(e);
                }

                mCompositeDisposable.dispose();
                // The result is naturally sorted and delivered through onSuccess, empty when no
                // document matches.
                NaturalOrderSort.sort(sectionList);
                emitter.onSuccess(sectionList);
            }
        });
    }

    /**
     * Section data query based on selected section IDs and selected facility IDs
     *
     * @return an Observable of the sections
     */
    public Observable<List<Section>> getSectionsData(ArrayList<String> selectedSectionIDs, ArrayList<String> selectedFacilities,
                                                     Expression webFilterExpression, Expression deviceFilterExpression) {
        // An empty selectedSectionIDs list loads every section of the given facilities; any other
        // list narrows the result to those ids within the same facilities. A null list throws at
        // isEmpty.
        Observable<List<Section>> sectionListObservable;

        //check for linked sections
        if (selectedSectionIDs.isEmpty()) {
            sectionListObservable = getAllSectionsData(selectedFacilities, webFilterExpression, deviceFilterExpression);
        } else {
            sectionListObservable = getLinkedSectionData(selectedFacilities, selectedSectionIDs, webFilterExpression, deviceFilterExpression);
        }
        return sectionListObservable;
    }
}
