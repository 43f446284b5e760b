/*
 * The constructor does the whole set-up: it reads the selected event from the local store, picks
 * the form to show and tells the view to wait for that form's values. The view hands those values
 * back through submitForm. formValues turns the event into the form's value map and submitForm
 * turns the merged values back, with option and picked as the two halves of one shape, a
 * one-element list holding an id and name map. The three option Observables are cold: each
 * subscriber triggers a fresh read. requests keeps the server calls so detach can drop their
 * answers.
 */
package core.app.internal.ui.eventdetails;

import android.text.TextUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.BasePresenter;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.accountFacilities.FacilityDao;
import com.cyvino.communicator.data.eventCategory.EventCategoryDao;
import com.cyvino.communicator.data.eventCategory.models.EventCategory;
import com.cyvino.communicator.data.eventDetails.EventDetailsDataSource;
import com.cyvino.communicator.data.eventDetails.EventDetailsLocalDataSource;
import com.cyvino.communicator.data.eventDetails.EventDetailsRepository;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.eventType.EventTypeDao;
import com.cyvino.communicator.data.eventType.Model.EventType;
import com.cyvino.communicator.data.formBuilder.EventFormDao;
import com.cyvino.communicator.data.formBuilder.models.Form;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.StringSanitizer;
import com.couchbase.lite.Document;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import core.app.internal.ui.formlayout.FormLayoutBuilderFragment;
import core.app.internal.ui.formlayout.FormLayoutFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * The event details screen's presenter: the selected event's details on the account's event form
 * (EventFormFragment), or on the details form of their own (FormLayoutFragment) when the account
 * defines none; the event types, categories and entities (the account's facilities) that their
 * fields pick from, read from the local store; the submitted values written into the event and
 * sent to the server (PUT /event), then stored on the device.
 */
public class EventDetailsPresenterImpl extends BasePresenter implements EventDetailsPresenter {

    public EventDetailsView view;
    /** Loads under way; the screen's loader shows while there is one. */
    public final AtomicInteger activeRequests = new AtomicInteger();
    /**
     * Read anew on every subscription; blockingGet waits on the io executor's thread, not the
     * subscriber's.
     */
    public final Observable<ArrayList<EventType>> eventTypesObservable;
    public final Observable<ArrayList<EventCategory>> eventCategoriesObservable;
    public final Observable<ArrayList<BaseEntity>> entitiesObservable;
    /**
     * Stays null when no event is selected, and the screen is closed then.
     */
    public EventDetails eventDetails;
    private final CompositeDisposable requests = new CompositeDisposable();

    public EventDetailsPresenterImpl(EventDetailsView view) {
        this.view = view;
        eventTypesObservable = onMainThread(Observable.fromCallable(() -> new ArrayList<>(new EventTypeDao().getEventTypesData().blockingGet())));
        eventCategoriesObservable = onMainThread(Observable.fromCallable(() -> new ArrayList<>(new EventCategoryDao().getEventCategoryData().blockingGet())));
        entitiesObservable = onMainThread(Observable.fromCallable(() -> new ArrayList<BaseEntity>(new FacilityDao().getFacility().blockingGet())));
        // The document id is built from the selected event's id; no document means there is no
        // stored event to show.
        Document event = CouchDataBaseManager.getInstance().getDatabase().getDocument(AppUtils.getDocumentId("eventDetails", Pref.getInstance().getSelectedEventID()));
        if (event == null) {
            view.showMessage(view.getStringResource(R.string.msg_no_event_selected));
            view.closeScreen();
            return;
        }
        // Properties the EventDetails class does not map are skipped instead of failing the
        // conversion.
        eventDetails = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).convertValue(event.toMap(), EventDetails.class);
        List<Form> forms = new EventFormDao().getEventForm().blockingGet();
        // The account's form is used only when there is at least one and its first has form data;
        // otherwise the built-in layout shows the same values.
        if (!forms.isEmpty() && forms.get(0).getFormData() != null) {
            view.addEventForm(EventFormFragment.newInstance(forms.get(0), formValues(eventDetails)));
        } else {
            view.addFormLayout(FormLayoutFragment.newInstance(formValues(eventDetails)));
        }
        view.awaitFormResult(1, eventDetails);
    }

    private static <T> Observable<T> onMainThread(Observable<T> load) {
        // subscribeOn puts the read on the io executor, and observeOn delivers the list on the
        // main thread, where the fields use it.
        return load.subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).observeOn(AndroidSchedulers.mainThread());
    }

    private static ArrayList<HashMap<String, Object>> option(String id, String name) {
        HashMap<String, Object> option = new HashMap<>();
        option.put("id", id);
        option.put("name", name);
        // A mutable list holding one map, the value shape of a picked option: option("7", "Hall")
        // gives [{id=7, name=Hall}].
        return new ArrayList<>(Collections.singletonList(option));
    }

    /** The event as the form's values: its name, type and entity as picked options, and its other fields. */
    public static HashMap<String, Object> formValues(EventDetails details) {
        // Starts from a copy of the event's other fields, so the keys put after it override any
        // field of the same name.
        HashMap<String, Object> values = new HashMap<>(details.getOther());
        values.put("event_name", details.getEventName());
        // An empty or null id leaves the field with no picked option rather than an empty one.
        if (!TextUtils.isEmpty(details.getEventTypeId())) {
            values.put(FormLayoutBuilderFragment.EVENT_TYPE, option(details.getEventTypeId(), details.getEventTypeName()));
        }
        if (!TextUtils.isEmpty(details.getFacilityIdDropdown())) {
            values.put(FormLayoutBuilderFragment.ENTITY, option(details.getFacilityIdDropdown(), details.getFacilityNameDropdown()));
        }
        return values;
    }

    private static Map<?, ?> picked(Object value) {
        // Gives the first map of a non-empty list, else null: [{id=7, name=Hall}] yields {id=7,
        // name=Hall}, while null, an empty list or a plain string yield null.
        return value instanceof List && !((List<?>) value).isEmpty() && ((List<?>) value).get(0) instanceof Map ? (Map<?, ?>) ((List<?>) value).get(0) : null;
    }

    /** Writes the submitted values into the event, sends it to the server and, once accepted, stores it. */
    public void submitForm(EventDetails details, List<HashMap<String, Object>> results) {
        // Checked before anything is changed, so without a network the event object stays as it
        // was.
        if (!view.isNetworkConnected()) {
            view.showMessage(view.getStringResource(R.string.error_internet_connection));
            return;
        }
        HashMap<String, Object> values = new HashMap<>();
        // When two results hold the same key, the later one wins.
        for (HashMap<String, Object> result : results) {
            values.putAll(result);
        }
        // These keys are removed so the loop below does not also store them as other fields;
        // event_name is set even when it is absent, as null.
        details.setEventName((String) values.remove("event_name"));
        Map<?, ?> type = picked(values.remove(FormLayoutBuilderFragment.EVENT_TYPE));
        // With no picked option the event keeps its previous type; the entity below works the same
        // way.
        if (type != null) {
            details.setEventTypeId(String.valueOf(type.get("id")));
            details.setEventTypeName(String.valueOf(type.get("name")));
        }
        Map<?, ?> entity = picked(values.remove(FormLayoutBuilderFragment.ENTITY));
        if (entity != null) {
            details.setFacilityIdDropdown(String.valueOf(entity.get("id")));
            details.setFacilityNameDropdown(String.valueOf(entity.get("name")));
        }
        for (Map.Entry<String, Object> value : values.entrySet()) {
            details.setOther(value.getKey(), value.getValue());
        }
        JsonObject body;
        // Jackson writes the event and Gson reads it back as the request body; a failure shows its
        // message before the loader starts.
        try {
            body = JsonParser.parseString(new ObjectMapper().writeValueAsString(details)).getAsJsonObject();
        } catch (Exception e) {
            view.showMessage(e.getMessage());
            return;
        }
        // The body's _id is the event's key passed through StringSanitizer.encrypt, and the two
        // document type fields are dropped from the body only, not from the event.
        body.addProperty("_id", StringSanitizer.encrypt(details.getKey()));
        body.remove("documentType");
        body.remove("documentTypeId");
        // The presenter's host must be an EventFormHost; its loader covers the request and is
        // stopped by each answer handled below.
        EventFormHost screen = (EventFormHost) host;
        screen.startLoading();
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(2, "/event", body);
        builder.callback = new RequestCallback() {
            @Override
            public void success(JSONObject response) {
                int status = response.optInt("status_code");
                // Both 200 and 201 are accepted. Any other status goes to failure with the
                // server's message, or with the fallback text when the message is empty.
                if (status != 200 && status != 201) {
                    failure(null, response.optString("message"));
                    return;
                }
                // The event is stored on the device only after the server took it, so a local
                // error leaves the server ahead of the device; the screen closes only when both
                // succeed.
                new EventDetailsRepository(null, new EventDetailsLocalDataSource(), null).updateEventDetails(details, new EventDetailsDataSource.UpdateEventCallbacks() {
                    @Override
                    public void onEventUpdate() {
                        screen.stopLoading();
                        view.closeScreen();
                    }

                    @Override
                    public void onEventUpdateError() {
                        failure(null, view.getStringResource(R.string.msg_event_details_not_saved));
                    }
                });
            }

            @Override
            public void failure(Throwable error, String errorMessage) {
                screen.stopLoading();
                view.showMessage(TextUtils.isEmpty(errorMessage) ? view.getStringResource(R.string.msg_event_details_not_saved) : errorMessage);
            }
        };
        ApiRequest request = builder.build();
        request.execute();
        // Kept so that detach can drop the answer if the screen goes away first.
        requests.add(request.disposable);
    }

    /** The screen is gone: answers still under way are dropped. */
    public void detach() {
        // clear, not dispose, so the set still accepts the requests of a later submit.
        requests.clear();
    }
}
