/*
 * Opens a push notification passed in the intent, loads its event through
 * PushNotificationViewModel, and routes on the "INCIDENT_VIEW" permission, the notification's read
 * flag and network availability. A non-cancelable FormChangeTracker dialog shows progress and is
 * closed by dismissProgressDialog on the error, no-permission and activity-result paths. Results
 * come back through the view model's LiveData, observed by helper observer classes, and through a
 * String event bus subscription held in disposables. A broadcast with action
 * "NOTIFICATION_WORK_REQUEST_TAG" marks the notification read and hands it to the view model.
 * onActivityResult expands a returned incident's form list into its forms map.
 */
package com.cyvino.communicator.ui.incidentformbuilder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.work.Data;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.cyvino.communicator.base.BaseActivity;
import com.app.core.ui.pushnotification.EventBusFunction;
import com.app.core.ui.pushnotification.EventDetailsCallback;
import com.app.core.ui.pushnotification.EventDetailsObserver;
import com.app.core.ui.pushnotification.PushEventConsumer;
import com.app.core.ui.pushnotification.PushNotificationViewModel;
import com.app.core.ui.pushnotification.StateObserver;
import com.app.core.ui.pushnotification.ViewPermissionDismissListener;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog.ConfirmDialogBuilder;
import com.cyvino.communicator.widgets.dialogs.FormChangeTracker;
import com.cyvino.communicator.widgets.dialogs.MessageDialog.MessageDialogBuilder;
import com.cyvino.communicator.widgets.dialogs.MessageDialog.MessageDialogListener;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.RxEventBus;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.sync.SyncServiceController;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.eventDetails.EventDetailsRemoteDataSource;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormData;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidentType.IncidentTypeLocalDataSource;
import com.cyvino.communicator.data.incidentType.IncidentTypeRepository;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.associatedPerson.GetAssociatedPersonWorker;
import com.cyvino.communicator.data.incidents.live_data.IncidentDetailLiveData;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.notification.NotificationRepository;
import com.cyvino.communicator.data.notification.PushNotifications;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActPushNotification extends BaseActivity {

    /**
     * Holds the event bus subscription; it is disposed in onDestroy so the consumer stops
     * receiving events once the activity is gone.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public PushNotificationViewModel viewModel;
    public IncidentDetails incidentDetails;
    public PushNotifications pushNotification;
    /**
     * Null once dismissed; setupContentView creates and shows a new one only while this is null.
     */
    public FormChangeTracker progressDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.act_push_notification;
    }

    @Override
    public String getToolbarTitle() {
        return "Push Notifications";
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.act_push_notification);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Push Notifications");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (progressDialog == null) {
            progressDialog = new FormChangeTracker(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders scopes the view model to this activity, so it outlives configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(PushNotificationViewModel.class);

        if(getIntent() != null) {
            // The notification comes from the "notification" entry of the "data" bundle extra, is
            // shared with the view model, and its event id starts the event load.
            pushNotification = (PushNotifications) getIntent().getBundleExtra("data").getSerializable("notification");
            viewModel.pushNotification = pushNotification;
            viewModel.loadEvent(pushNotification.getEventId());
        }

        if (AppConfig.getInstance().permissions.contains("INCIDENT_VIEW")) {
            // An already read notification skips the network checks and goes straight to
            // handleNotification.
            if (pushNotification.getIsNotificationRead()) {
                viewModel.handleNotification();

            } else {
                if (ActivityUtils.isNetworkAvailable(getApplication().getApplicationContext())) {
                    // the notification belongs to the currently selected event
                    if (viewModel.pushNotification.getEventId().equalsIgnoreCase(Pref.getInstance().getSelectedEventID())) {
                        fetchAssociatedPerson();


                    } else {
                        try {
                            // Cached event details are posted to the LiveData directly; otherwise
                            // a remote request is made with a callback built from the view model.
                            EventDetails eventDetails = viewModel.eventDetails;
                            if (eventDetails != null) {
                                viewModel.eventDetailsLiveData.setValue(eventDetails);
                            } else {
                                new EventDetailsRemoteDataSource().getSingleEventDetailsData(viewModel.pushNotification.getEventId(), new EventDetailsCallback(viewModel));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Registering after setValue still works, because LiveData delivers its
                        // latest value to a newly active observer.
                        viewModel.eventDetailsLiveData.observe(this, new EventDetailsObserver(this));
                    }
                } else {
                    // Without a network the progress dialog is closed, and the error dialog
                    // finishes the activity when dismissed.
                    dismissProgressDialog();
                    showErrorDialog(getResources().getString(R.string.error_internet_connection));
                }
            }

            // State changes are observed only in the permission branch.
            viewModel.stateLiveData.observe(this, new StateObserver(this));

            // Subscription and observation both use the IO executor, so EventBusFunction filtering
            // and PushEventConsumer run off the main thread.
            disposables.add(RxEventBus.instance.events(String.class)
                    .filter(new EventBusFunction(this))
                    .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                    .observeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                    .subscribe(new PushEventConsumer(this)));

        } else {
            // don't have view permission
            String incidentNo = viewModel.pushNotification.getIncidentNo();
            // Without the view permission, a non-cancelable confirm dialog naming the incident
            // number is shown, and ViewPermissionDismissListener handles its result.
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
            builder.setMessage(getResources().getString(R.string.alert_view_permission_unavailable, incidentNo));
            builder.cancelable = false;
            builder.callback = new ViewPermissionDismissListener(this);
            dismissProgressDialog();
            builder.show();
        }

        // Registration happens on every path, including the no-permission one, which keeps the
        // unregister in onDestroy balanced.
        registerReceiver(notificationReceiver, new IntentFilter("NOTIFICATION_WORK_REQUEST_TAG"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        unregisterReceiver(notificationReceiver);
    }

    public BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The read flag is persisted on the IO executor; subscribe() with no handlers ignores
            // the outcome. handleNotification runs even when no notification is set.
            if(viewModel.pushNotification != null) {
                viewModel.pushNotification.setIsNotificationRead(true);
                new NotificationRepository(getApplicationContext()).updatePushNotification(viewModel.pushNotification)
                        .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                        .subscribe();
            }
            viewModel.handleNotification();
        }
    };


    /**
     * Enqueues a worker that fetches the associated persons of the notification's event.
     */
    public void fetchAssociatedPerson() {
        // With no network nothing is enqueued and no error is shown.
        if(ActivityUtils.isNetworkAvailable(this)) {
            // The map gives the worker its endpoint name, request type 1, JSON object input, start
            // offset 0, and ids from the notification; viewModel.eventDetails must already be
            // loaded, because its event mode is read.
            final Map defaultData = new HashMap<>();
            defaultData.put("url", "incidentAssociatedPersonOfEvent");
            defaultData.put("request_type", 1);
            defaultData.put("input_data_type", "input_data_type_json_object");
            defaultData.put("start", 0);
            defaultData.put("_id", StringSanitizer.decrypt(viewModel.pushNotification.getNotificationId()));
            defaultData.put("facility_id", viewModel.pushNotification.getFacilityId());
            defaultData.put("event_id", viewModel.pushNotification.getEventId());
            defaultData.put("event_mode", viewModel.eventDetails.getEventMode());

            Data getEventDetails = new Data(defaultData);
            Data.toByteArrayInternal(getEventDetails);
            // The worker is enqueued under the name "updateAssociatedPerson" with the built Data
            // as input.
            SyncServiceController.getInstance().enqueueWorker(GetAssociatedPersonWorker.class, getEventDetails, "updateAssociatedPerson");
        }
    }

    @Override
    public void showErrorDialog(String errorMessage) {
        // Overrides the base error dialog so that dismissing the message finishes this activity.
        MessageDialogBuilder builder = new MessageDialogBuilder(this);
        builder.message = errorMessage;
        builder.dismissListener = new MessageDialogListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        };
        builder.show();
    }

    public void dismissProgressDialog() {
        // A dialog that is not showing is left in place; clearing the field lets setupContentView
        // create a fresh dialog if it runs again.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismissProgressDialog();

        // Any other request and result code pair finishes the activity.
        if(requestCode == 3002 && resultCode == 3003) {
            try {
                // The returned "documentId" selects the IncidentDetailLiveData instance, whose
                // value map holds the "incidentType" and "incidentDetails" entries.
                IncidentDetailLiveData instance = IncidentDetailLiveData.getInstance(data.getExtras()
                        .getString("documentId"));
                HashMap<String, Object> value = (HashMap) instance.getValue();
                IncidentType type = (IncidentType) value.get("incidentType");
                IncidentDetails details = (IncidentDetails) value.get("incidentDetails");
                // FORM_LIST is read from the type's extra data; index 0 is the primary layout and
                // the rest are secondary forms.
                ArrayList list = (ArrayList) type.getOther().get("FORM_LIST");
                // The type hierarchy is attached to the details before the form count decides the
                // branch.
                details.setIncidentTypeHierarchy(new IncidentTypeRepository(new IncidentTypeLocalDataSource(), null,
                        null).getIncidentTypesNestedHierarchy(type.getId()));
                int formCount = details.getFormCount();
                // With more than one form, the forms map is filled and the state is set to 2;
                // otherwise only the state is set, to 1.
                if (formCount > 1) {
                    details.getFormsMap().put("primary_form", viewModel.buildPrimaryFormInfo((IncidentFormLayout) list.get(0), type));
                    // Each secondary FormInfo gets its own FormData. For example, a list of 3
                    // layouts gives "primary_form" plus 2 entries keyed by the layout keys.
                    for (int formIndex = 1; formIndex < list.size(); formIndex++) {
                        FormInfo info = new FormInfo();
                        FormData formData = new FormData();
                        formData.setDepartmentId(details.getDepartmentId());
                        formData.setDepartmentName(details.getDepartmentName());
                        info.setFormName(((IncidentFormLayout) list.get(formIndex)).getFormLayoutName());
                        info.setFormId(((IncidentFormLayout) list.get(formIndex)).getKey());
                        info.setFormData(formData);
                        details.getFormsMap().put(((IncidentFormLayout) list.get(formIndex)).getKey(), info);
                    }
                    // The updated details are written back to the shared live data listener and to
                    // the view model's LiveData.
                    value.put("incidentDetails", details);
                    instance.incidentDetailLiveDataListener.setData(value);
                    viewModel.incidentDetailsLiveData.setValue(details);
                    viewModel.stateLiveData.setValue(2);
                } else {
                    viewModel.stateLiveData.setValue(1);
                }
            } catch (Exception e) {
                // Any exception in this block is printed and swallowed, and the activity stays
                // open.
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }
}
