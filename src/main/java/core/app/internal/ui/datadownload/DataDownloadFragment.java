/*
 * The work runs as a chain in a fixed order, and each step is started by the end of the one
 * before. generateZip asks the server for the zip, and downloadZip fetches and unpacks it through
 * the host's download service. importData then feeds the extracted folder to the sources that
 * importSources builds, and onImported hands over to the dashboard. The is_zip_download_completed
 * preference is cleared at the first step and set at the third, so it records whether the zip got
 * in. The first three steps send their errors to onFailed, and the download and import share one
 * CompositeDisposable that lives as long as the retained fragment.
 */
package core.app.internal.ui.datadownload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.data.IncidentShortFormBuilder.ShortFormJSONDataSource;
import com.cyvino.communicator.data.associatePerson.model.country.CountryJsonDataSource;
import com.cyvino.communicator.data.accountFacilities.FacilityCSVDataSource;
import com.cyvino.communicator.data.communicatorMessageTemplate.CommunicatorMessageTemplateCSVDataSource;
import com.cyvino.communicator.data.department.DepartmentCSVDataSource;
import com.cyvino.communicator.data.documentType.DocumentTypeCSVDataSource;
import com.cyvino.communicator.data.eventCategory.EventCategoryCSVDataSource;
import com.cyvino.communicator.data.eventType.EventTypeCSVDataSource;
import com.cyvino.communicator.data.guestType.GuestTypeCSVDataSource;
import com.cyvino.communicator.data.incidentFormBuilder.IncidentFormJSONDataSource;
import com.cyvino.communicator.data.incidentType.IncidentTypeCSVDataSource;
import com.cyvino.communicator.data.locations.LocationCSVDataSource;
import com.cyvino.communicator.data.noteTemplate.NoteTemplateCSVDataSource;
import com.cyvino.communicator.data.notepadType.NotepadTypeCSVDataSource;
import com.cyvino.communicator.data.priority.PriorityCSVDataSource;
import com.cyvino.communicator.data.reportedVia.ReportedViaCSVDataSource;
import com.cyvino.communicator.data.requestType.RequestTypeCSVDataSource;
import com.cyvino.communicator.data.resolution.ResolutionCSVDataSource;
import com.cyvino.communicator.data.sections.SectionCSVDataSource;
import com.cyvino.communicator.data.team.TeamCSVDataSource;
import com.cyvino.communicator.data.associatePerson.model.eye_color.EyeColorJsonDataSource;
import com.cyvino.communicator.data.associatePerson.model.gender.GenderJsonDataSource;
import com.cyvino.communicator.data.associatePerson.model.hair_color.HairColorJsonDataSource;
import com.cyvino.communicator.data.communicator.CommunicatorCSVDataSource;
import com.cyvino.communicator.data.eventDetails.EventDetailsJsonDataSource;
import com.cyvino.communicator.data.eventMarker.EventMarkerCSVDataSource;
import com.cyvino.communicator.data.eventMarker.LinkedEventMarkerJSONDataSource;
import com.cyvino.communicator.data.formBuilder.EventFormJSONDataSource;
import com.cyvino.communicator.data.incidents.IncidentJsonDataSource;
import com.cyvino.communicator.data.incidents.associatedPerson.APJSONDataSource;
import com.cyvino.communicator.data.listChoiceSettings.ListChoiceSettingsJsonDataSource;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.requestFormBuilder.RequestFormJSONDataSource;
import com.cyvino.communicator.data.requests.RequestJsonDataSource;
import com.cyvino.communicator.data.user.UserJSONDataSource;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.cyvino.communicator.ui.home.ActDashboard;
import com.cyvino.communicator.uicomponents.widgets.WidgetDownloadProgressbar;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.AppUtils;
import com.google.gson.JsonObject;

import client.app.core.feature.network.api.ZipResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * The first data download: asks the account's server to generate the account's data zip,
 * downloads it through the host's ServiceDownloadManger with its progress, unzips it, then
 * imports its files through the CSV and JSON data sources one after the other, the progress
 * counting the sources done. Cancelling is allowed until the zip is in (is_zip_download_completed);
 * once the import starts it is not. When all is imported the device counts as signed in and the
 * dashboard opens from the host for request 1000.
 */
public class DataDownloadFragment extends Fragment {

    /**
     * Used twice: as the address of the generation request and as the source of the download, so
     * both go to the same endpoint.
     */
    public static final String ZIP_URL = "/Customer/DataDownload/AccountDataDownload/generateAccountZipFolder";
    /**
     * Name of the folder the zip is unpacked into under the app data path; importData reads the
     * data files from it.
     */
    public static final String EXTRACTED_FOLDER = "ExtractedAccount";

    /**
     * Reassigned on each onCreateView, so after a rotation the retained fragment draws on the new
     * screen's bar.
     */
    public WidgetDownloadProgressbar progressbar;
    /**
     * The host activity, cast in onAttach; a host that does not implement DownloadCallback fails
     * there with a ClassCastException.
     */
    private DownloadCallback callback;
    /**
     * Holds both the download-and-unzip chain and the import chain, so onDestroy can stop
     * whichever is running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (DownloadCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept while the screen is recreated (a rotation), so the download and import started
        // before it go on and onDestroy disposes them only when the screen closes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_data_download, container, false);
        progressbar = view.findViewById(R.id.widgetDataDownloadProgress);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated screen has saved state and the retained fragment's work is still running, so
        // only the first creation starts it.
        if (savedInstanceState == null) {
            generateZip();
        }
    }

    public void generateZip() {
        // Marked not done before anything is fetched, so a failure anywhere before importData
        // leaves the flag false.
        Pref.getInstance().setIsZipDownloadCompleted(false);
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, ZIP_URL, new JsonObject());
        builder.callback = new RequestCallback() {
            @Override
            public void success(JSONObject response) {
                // Only a status_code of 200 in the body counts; any other answer, a missing code
                // included (optInt gives 0), goes to onFailed with no error to print.
                if (response.optInt("status_code") == 200) {
                    downloadZip();
                } else {
                    onFailed(null);
                }
            }

            @Override
            public void failure(Throwable error, String errorMessage) {
                onFailed(error);
            }
        };
        builder.build().execute();
    }

    /** Waits for the host's download service to be bound, then downloads and unzips the zip. */
    public void downloadZip() {
        ServiceDownloadManger downloadManager = callback.getDownloadManager();
        // Ends the polling once the view is gone, so a closed screen does not keep posting
        // retries.
        if (getView() == null) {
            return;
        }
        // The host may not have its download service yet; the check is repeated every 100 ms on
        // the view until it does.
        if (downloadManager == null) {
            getView().postDelayed(this::downloadZip, 100);
            return;
        }
        String dataPath = AppUtils.getAppDataPath(requireContext());
        // The download's Single yields the zip file, which is then unpacked under dataPath into
        // EXTRACTED_FOLDER. The unzip's items are ignored; only its completion matters, and it
        // starts the import on the main thread. Errors from either step go to onFailed.
        disposables.add(downloadManager.downloadFileWithListener(ZIP_URL, dataPath + "account.zip", new ProgressObserver())
                .flatMapObservable(zip -> AppUtils.unzipFile(dataPath, zip.getAbsolutePath(), EXTRACTED_FOLDER))
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> { }, this::onFailed, () -> importData(dataPath + EXTRACTED_FOLDER)));
    }

    public void importData(String dirPath) {
        // Set before the import starts, with cancelling disabled at the same moment, so from here
        // on the host no longer offers it.
        Pref.getInstance().setIsZipDownloadCompleted(true);
        callback.disableCancel();
        // The same bar now shows the import's progress, restarted at 0.
        progressbar.setTemplateName(getString(R.string.label_importing_data));
        progressbar.setProgress(0);
        List<Observable<?>> imports = importSources(dirPath);
        // concatMap runs the sources one after the other, each subscribed only when the previous
        // one has completed. Each source's items are discarded, and its completion emits the count
        // done so far. With the 35 sources of importSources, finishing the 7th sets 7 * 100 / 35 =
        // 20 percent, by integer division. The first failing source ends the chain in onFailed,
        // and the later sources do not run.
        disposables.add(Observable.range(0, imports.size())
                .concatMap(index -> imports.get(index).ignoreElements().andThen(Observable.just(index + 1)))
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> progressbar.setProgress(done * 100 / imports.size()), this::onFailed, this::onImported));
    }

    /** The imports of the account zip's files, each through its data source. */
    public List<Observable<?>> importSources(String dirPath) {
        // The order of this list is the order the imports run in and the order the progress counts
        // them.
        List<Observable<?>> imports = new ArrayList<>();
        imports.add(new FacilityCSVDataSource().getFacilities(dirPath));
        imports.add(new DepartmentCSVDataSource().getDepartments(dirPath, null));
        imports.add(new DocumentTypeCSVDataSource().getDocumentType(dirPath, null));
        imports.add(new EventCategoryCSVDataSource().getEventCategory(dirPath, null));
        imports.add(new EventTypeCSVDataSource().getEventTypes(dirPath, null));
        imports.add(new GuestTypeCSVDataSource().getGuestTypes(Collections.singletonList(dirPath), null));
        imports.add(new IncidentTypeCSVDataSource().getIncidentTypes(dirPath, null));
        imports.add(new PriorityCSVDataSource().getPriorities(dirPath, null));
        imports.add(new LocationCSVDataSource().getLocations(dirPath, null, null, null, null));
        imports.add(new SectionCSVDataSource().getSections(dirPath, null, null, null, null, null));
        imports.add(new ResolutionCSVDataSource().getResolutions(dirPath, null, false, null));
        imports.add(new ReportedViaCSVDataSource().getReportedVia(dirPath, null));
        imports.add(new NotepadTypeCSVDataSource().getNotepadTypes(dirPath, null));
        imports.add(new NoteTemplateCSVDataSource().getNoteTemplate(dirPath, null));
        imports.add(new CommunicatorMessageTemplateCSVDataSource().getCommunicatorMessageTemplate(dirPath, null));
        imports.add(new RequestTypeCSVDataSource().getRequestTypes(dirPath, null));
        imports.add(new TeamCSVDataSource().getTeams(dirPath, null));
        imports.add(new CommunicatorCSVDataSource().getCommunicatorList(dirPath, null));
        imports.add(new EventMarkerCSVDataSource().getEventMarkers(dirPath, null));
        imports.add(new LinkedEventMarkerJSONDataSource().getAccountLinkedEventMarkerList(dirPath, null));
        imports.add(new EventDetailsJsonDataSource().getEventDetails(dirPath, null));
        imports.add(new UserJSONDataSource().getUsers(dirPath, null));
        imports.add(new EventFormJSONDataSource().getForms(dirPath, null));
        imports.add(new IncidentFormJSONDataSource().getIncidentForm(dirPath, null));
        imports.add(new ShortFormJSONDataSource().getIncidentShortForms(dirPath, null));
        imports.add(new RequestFormJSONDataSource().getRequestForms(dirPath, null));
        imports.add(new ListChoiceSettingsJsonDataSource().getListChoiceSettings(dirPath, null));
        imports.add(new CountryJsonDataSource().getCountries(dirPath, null));
        imports.add(new EyeColorJsonDataSource().getEyeColors(dirPath, null));
        imports.add(new GenderJsonDataSource().getGenders(dirPath, null));
        imports.add(new HairColorJsonDataSource().getHairColors(dirPath, null));
        imports.add(new APJSONDataSource().getAssociatedPersons(dirPath));
        imports.add(new APJSONDataSource().getIncidentAssociatedPersonMappingData(dirPath));
        imports.add(new IncidentJsonDataSource().getIncidentDetails(dirPath));
        imports.add(new RequestJsonDataSource().getRequestDetails(dirPath));
        return imports;
    }

    public void onImported() {
        // Set only after every source has completed; a failed import leaves the sign-in flag
        // unset.
        Pref.getInstance().setLoggedInStatusSuccessful(true);
        callback.dismissDialog();
        // Started from the activity, not the fragment, so the result of request 1000 goes to the
        // activity's onActivityResult.
        requireActivity().startActivityForResult(new Intent(getActivity(), ActDashboard.class), 1000);
    }

    public void onFailed(Throwable error) {
        // The error is null when the server answered with a status other than 200.
        if (error != null) {
            error.printStackTrace();
        }
        // The answer may arrive after the fragment has left its activity, and then nothing is
        // shown; the host is cast to BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showMessage(getString(R.string.error_data_download));
        }
    }

    @Override
    public void onDestroy() {
        // With the instance retained, this runs only when the screen really closes, and it stops
        // any download or import still under way.
        disposables.dispose();
        super.onDestroy();
    }

    /** Shows the download's progress; the end and the errors are handled by the download's Single. */
    private class ProgressObserver implements Observer<ZipResponse> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ZipResponse response) {
            // onNext may come from a background thread, so the change is posted to the bar's
            // thread; the percent is used directly as the progress.
            progressbar.post(() -> progressbar.setProgress(response.getPercent()));
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    }

    /** What the host activity gives the download. */
    public interface DownloadCallback {
        /**
         * May return null while the host's service is not ready; downloadZip waits and asks again
         * then.
         */
        ServiceDownloadManger getDownloadManager();

        /**
         * Called once every import has completed, before the dashboard opens.
         */
        void dismissDialog();

        /**
         * Called when the zip is in and the import begins.
         */
        void disableCancel();
    }
}
