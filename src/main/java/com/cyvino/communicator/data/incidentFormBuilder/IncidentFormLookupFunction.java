/*
 * Maps one form id expression to zero or one layouts for a flatMap, delegating the lookup to
 * IncidentFormDao.getIncidentFormsFromDb.
 */
package com.cyvino.communicator.data.incidentFormBuilder;

import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.couchbase.lite.Expression;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableEmpty;
import io.reactivex.internal.operators.observable.ObservableJust;

public class IncidentFormLookupFunction implements Function<Expression, ObservableSource<IncidentFormLayout>> {
    public final IncidentFormDao formDao;

    public IncidentFormLookupFunction(IncidentFormDao formDao) {
        this.formDao = formDao;
    }

    @Override
    public ObservableSource<IncidentFormLayout> apply(Expression idOid) {
        // The lookup runs synchronously on the thread applying the function, which
        // loadIncidentForms places on the I/O executor.
        IncidentFormLayout layout = formDao.getIncidentFormsFromDb(idOid);
        // An empty source drops an id with no matching form instead of failing the stream. The
        // double cast is needed because ObservableEmpty.INSTANCE is typed as an Observable of
        // Object.
        return layout != null ? new ObservableJust<>(layout)
            : (ObservableSource<IncidentFormLayout>) (ObservableSource) ObservableEmpty.INSTANCE;
    }
}
