package app.core.shared.features.incidenttype;

import com.cyvino.communicator.data.incidentType.models.IncidentType;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;

/**
 * Lets a reply through only when it holds incident types.
 */
public final class ResponseMapper implements Predicate<ArrayList<IncidentType>> {

    public static final ResponseMapper INSTANCE = new ResponseMapper();

    @Override
    public boolean test(ArrayList<IncidentType> incidentTypes) {
        return !incidentTypes.isEmpty();
    }
}
