/*
 * Declares the contract for section sources: a Single of sections picked by an expression and a
 * projection, and an Observable of sections chosen by facility, section and location inputs with
 * progress callbacks; the nested callback interfaces carry loaded results, a no-data signal or
 * progress.
 */
package com.cyvino.communicator.data.sections;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.sections.models.Section;
import com.couchbase.lite.Expression;
import com.couchbase.lite.SelectResult;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface SectionDataSource {

    interface LoadSectionCallbacks {

        void onDataLoaded(List<Section> sectionList);

        void onDataNotAvailable();
    }

    interface LoadSectionIdCallbacks {

        void onDataLoaded(ArrayList<String> sectionIdList);

        void onDataNotAvailable();
    }

    /**
     * Adds progress reports on top of the data-loaded and no-data calls of LoadSectionCallbacks.
     */
    interface LoadSectionWithProgressCallbacks extends LoadSectionCallbacks {

        void onProgress(int progress);
    }

    Single<ArrayList<Section>> getSections(Expression activeExpression, SelectResult... sectionProjection);

    Observable<List<Section>> getSections(String selectedFacilityID, ArrayList<String> sectionIDList, ArrayList<String> selectedLocationList, Expression locationArrayExpression, Expression activeExpression, LoadDataProgressCallbacks callbacks);
}
