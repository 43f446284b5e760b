/*
 * Finds the resolution ids linked to the given facilities and maps them to an expression array. It
 * then loads the resolutions with those ids and passes results and errors to a
 * ResolutionDaoObserver, which holds the emitter. Nothing runs until the observable is subscribed.
 */
package app.base.core.feature.resolution;

import com.cyvino.communicator.data.resolution.ResolutionDao;
import com.cyvino.communicator.data.resolution.ResolutionDaoObserver;
import com.cyvino.communicator.data.resolution.models.Resolution;
import com.cyvino.communicator.data.utility.ExpressionArrayMapper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The resolutions linked to the given facilities, emitted once.
 */
public class ResolutionDataOnSubscribe implements ObservableOnSubscribe<List<Resolution>> {

    private final ResolutionDao dao;
    private final ArrayList<String> facilityIds;
    /**
     * Passed through to getResolutionsForExpressions.
     */
    private final boolean associatedPersonOnly;

    public ResolutionDataOnSubscribe(ResolutionDao dao, ArrayList<String> facilityIds, boolean associatedPersonOnly) {
        this.dao = dao;
        this.facilityIds = facilityIds;
        this.associatedPersonOnly = associatedPersonOnly;
    }

    /**
     * The cast in the chain below is unchecked, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void subscribe(ObservableEmitter<List<Resolution>> emitter) {
        // A new lookup starts on each subscription.
        dao.getResolutionFacilityMappingData(facilityIds)
                .map(ExpressionArrayMapper.INSTANCE)
                .map(resolutionIds -> (ArrayList<Resolution>) dao.getResolutionsForExpressions(associatedPersonOnly, resolutionIds))
                .subscribe(new ResolutionDaoObserver(dao, emitter));
    }
}
