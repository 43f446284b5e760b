package com.app.core.ui.pushnotification;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.incidentFormBuilder.IncidentFormDao;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidentType.IncidentTypeDao;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.IncidentLocalDataSource;
import com.cyvino.communicator.data.incidents.live_data.IncidentDetailLiveData;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.notification.PushNotifications;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.utility.StringSanitizer;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Result;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The incident push screen's state: the push, its event's details (the stored event, else the
 * server's) and the incident it names. stateLiveData says what the screen does next: LOADED once
 * the incident is on the device and handed over through IncidentDetailLiveData, 1 to open its
 * form, 2 to choose one of its forms, NOT_FOUND when the device does not hold it.
 */
public class PushNotificationViewModel extends ViewModel {

    public static final int LOADED = 0;
    public static final int NOT_FOUND = -1;

    public PushNotifications pushNotification;
    public EventDetails eventDetails;
    public final MutableLiveData<EventDetails> eventDetailsLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> stateLiveData = new MutableLiveData<>();
    public final MutableLiveData<IncidentDetails> incidentDetailsLiveData = new MutableLiveData<>();
    /** The loaded incident's local document id. */
    public String documentId;

    /** The event's details when the device holds the event. */
    public void loadEvent(String eventId) {
        Document event = CouchDataBaseManager.getInstance().getDatabase().getDocument(AppUtils.getDocumentId("eventDetails", eventId));
        if (event != null) {
            eventDetails = BundleUtils.convertDocument(new ObjectMapper(), DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false, event, EventDetails.class);
        }
    }

    /** Loads the pushed incident from the device with its type and the type's forms (FORM_LIST, the primary first). */
    public void handleNotification() {
        String incidentId = StringSanitizer.decrypt(pushNotification.getNotificationId());
        List<Result> found = new IncidentLocalDataSource().getIncidentsData(Expression.property("incident_id").equalTo(Expression.string(incidentId)),
                new ArrayList<>()).blockingGet().get(0).allResults();
        if (found.isEmpty()) {
            stateLiveData.setValue(NOT_FOUND);
            return;
        }
        documentId = found.get(0).getString(0);
        IncidentDetails incident = new IncidentLocalDataSource().loadIncidentDetails(documentId).blockingFirst();
        IncidentType type = new IncidentTypeDao().getIncidentType(incident.getIncidentTypeId());
        if (type == null) {
            stateLiveData.setValue(NOT_FOUND);
            return;
        }
        ArrayList<IncidentFormLayout> forms = new ArrayList<>();
        for (ArrayList<IncidentFormLayout> typeForms : new IncidentFormDao().getIncidentTypeFormIdMapping(type).blockingFirst().values()) {
            forms.addAll(typeForms);
        }
        type.setOther("FORM_LIST", forms);
        HashMap<String, Object> handover = new HashMap<>();
        handover.put("incidentDetails", incident);
        handover.put("incidentType", type);
        IncidentDetailLiveData.getInstance(documentId).incidentDetailLiveDataListener.setData(handover);
        incidentDetailsLiveData.setValue(incident);
        stateLiveData.setValue(LOADED);
    }

    /** The primary form's entry: the incident's own, with its values, named after the layout. */
    public FormInfo buildPrimaryFormInfo(IncidentFormLayout layout, IncidentType type) {
        IncidentDetails incident = incidentDetailsLiveData.getValue();
        FormInfo info = incident == null ? null : incident.getFormsMap().get("primary_form");
        if (info == null) {
            info = new FormInfo();
        }
        info.setFormId(layout.getKey());
        info.setFormName(layout.getFormLayoutName());
        return info;
    }
}
