package app.core.main.feature.reportedvia;

import com.cyvino.communicator.data.reportedVia.ReportedViaDao;
import com.cyvino.communicator.data.reportedVia.ReportedViaIdsObserver;
import com.cyvino.communicator.data.reportedVia.model.ReportedVia;
import com.couchbase.lite.Expression;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * The reported vias of the selected facility that match the module expression: the facility's
 * links give the ids, and ReportedViaIdsObserver reads those reported vias and emits them once.
 */
public class ReportedViasListOnSubscribe implements ObservableOnSubscribe<List<ReportedVia>> {

    private final ReportedViaDao dao;
    private final Expression moduleExpression;

    public ReportedViasListOnSubscribe(ReportedViaDao dao, Expression moduleExpression) {
        this.dao = dao;
        this.moduleExpression = moduleExpression;
    }

    @Override
    public void subscribe(ObservableEmitter<List<ReportedVia>> emitter) {
        dao.getReportedViaFacilityMappings()
                .flatMapIterable(ids -> ids)
                .map(Expression::string)
                .toList()
                .subscribe(new ReportedViaIdsObserver(dao, emitter, moduleExpression));
    }
}
