/*
 * Implements SectionDataSource over the local Couchbase Lite database by creating a new SectionDao
 * for each call and returning its deferred Observables or Single. The list-based methods choose
 * between all sections of the given facilities and only the chosen sections, depending on whether
 * the section ID list is empty.
 */
package com.cyvino.communicator.data.sections;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.sections.models.Section;
import com.couchbase.lite.Expression;
import com.couchbase.lite.SelectResult;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete implementation of a data source as a db.
 */
public class SectionLocalDataSource implements SectionDataSource {

    /**
     * Queries section dao table
     */
    @Override
    public Observable<List<Section>> getSections(String selectedFacilityID, ArrayList<String> sectionIDList,
                                             ArrayList<String> selectedLocationList, Expression locationArrayExpression,
                                             Expression activeExpression, LoadDataProgressCallbacks callbacks) {
        Observable<List<Section>> query;
        Observable<List<Section>> sectionListObservable;
        SectionDao sectionDao = new SectionDao();
        // With no section IDs, every section in the facility list is loaded; otherwise
        // getSectionsData repeats the emptiness check and goes to the linked-section query.
        // locationArrayExpression is passed as the web filter and activeExpression as the device
        // filter.
        if (sectionIDList.isEmpty()) {
            sectionListObservable = sectionDao.getAllSectionsData(selectedLocationList, locationArrayExpression, activeExpression);
        } else {
            sectionListObservable = sectionDao.getSectionsData(sectionIDList, selectedLocationList, locationArrayExpression, activeExpression);
        }

        query = sectionListObservable;

        return query;
    }

    /**
     * Gets list of section IDs
     *
     * @return a list of section IDs
     */
    public Observable<List<FieldOption>> getSectionIDList(List<FieldOption> locationList) {
        // Returns the distinct section IDs mapped to the given locations, each wrapped in a
        // FieldOption with only its id set.
        return new SectionDao().getLinkedSectionsOnlyId(locationList);
    }

    /**
     * Queries list of section
     *
     * @return a list of section
     */
    public Observable<List<Section>> getSectionList(List<String> selectedSectionIDList,
                                                    ArrayList<String> selectedFacilityID,
                                                    Expression locationArrayExpression,
                                                    Expression activeExpression,
                                                    LoadDataProgressCallbacks callback) {

        // Unlike getSections, a non-empty ID list goes to querySectionsByIds, which limits results
        // to the facility stored in preferences rather than to the selectedFacilityID list.
        SectionDao sectionDao = new SectionDao();
        Observable<List<Section>> sectionObservable;

        //check for linked sections
        if (selectedSectionIDList.isEmpty())
            sectionObservable = sectionDao.getAllSectionsData(selectedFacilityID, locationArrayExpression, activeExpression);
        else
            sectionObservable = sectionDao.getLinkedSectionDataVM(selectedSectionIDList, locationArrayExpression, activeExpression);

        return sectionObservable;
    }

    /**
     * Gets the list of section from the SectionDao class
     */
    @Override
    public Single<ArrayList<Section>> getSections(Expression activeExpression, SelectResult... sectionProjection) {
        // Nothing runs until the returned Single is subscribed; the projection decides which
        // Section fields are filled.
        return new SectionDao().getSections(activeExpression, sectionProjection);
    }
}
