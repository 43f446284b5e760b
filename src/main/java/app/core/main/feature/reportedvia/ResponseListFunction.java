package app.core.main.feature.reportedvia;

import com.cyvino.communicator.data.reportedVia.model.ReportedVia;

import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * Lets a reply through only when it holds reported vias.
 */
public final class ResponseListFunction implements Predicate<List<ReportedVia>> {

    public static final ResponseListFunction INSTANCE = new ResponseListFunction();

    @Override
    public boolean test(List<ReportedVia> reportedVias) {
        return !reportedVias.isEmpty();
    }
}
