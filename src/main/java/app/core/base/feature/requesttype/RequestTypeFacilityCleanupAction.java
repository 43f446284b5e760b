package app.core.base.feature.requesttype;

import com.cyvino.communicator.data.requestType.models.RequestType;

import io.reactivex.functions.Action;

/**
 * Once the form links are built, takes the "secondary_request_form_id" list off the request type,
 * as FacilityIdCleanupAction does with "facility_id", so that the saved request type doesn't
 * keep it.
 */
public class RequestTypeFacilityCleanupAction implements Action {

    private final RequestType requestType;

    public RequestTypeFacilityCleanupAction(RequestType requestType) {
        this.requestType = requestType;
    }

    @Override
    public void run() {
        requestType.getOther().remove("secondary_request_form_id");
    }
}
