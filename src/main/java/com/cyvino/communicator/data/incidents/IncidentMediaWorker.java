/*
 * Finishes one incident media upload: when the upload result arrives, the worker reloads the
 * incident named by its documentId input and updates that media entry in the incident's unsynced
 * media list. A response with status code 201 counts as success and drops the entry; anything else
 * marks it with isSync "2". After saving the incident it queues a GetIncidentWorker to refresh it.
 * Once the list is empty or every remaining entry is counted by UploadCounter, it queues one
 * APMediaWorker per unsynced associated-person media item and refreshes the incident when that
 * list ends.
 */
package com.cyvino.communicator.data.incidents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.cyvino.communicator.utility.AppUtils;

import core.app.shared.data.incidents.MediaSourceFilter;
import core.app.shared.data.incidents.MediaUploadMapper;
import core.app.shared.data.incidents.UploadCounter;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.sync.SyncServiceController;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.incidents.associatedPerson.APDao;
import com.cyvino.communicator.data.incidents.associatedPerson.APMediaWorker;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.workmanager.AppMediaUploadWorker;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.internal.functions.Functions;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class IncidentMediaWorker extends AppMediaUploadWorker
{

	public IncidentMediaWorker(Context context, WorkerParameters workerParams)
	{
		super(context, workerParams);
	}

	@Override
	public void onWorkCompleted(boolean isResultSuccess, JSONObject jsonObject)
	{
		// The base class handles the result first; the incident update below follows it.
		super.onWorkCompleted(isResultSuccess, jsonObject);
		try
		{
			// Success needs both a successful result and status_code 201; a 200, a failed result
			// or a null object all take the failure path. A missing status_code makes getInt
			// throw, which is caught below and skips the update entirely.
			if (isResultSuccess && jsonObject != null)
			{
				int statusCode = jsonObject.getInt("status_code");
				if (statusCode == HttpURLConnection.HTTP_CREATED)
				{
					onMediaSyncResponse(true);
				}
				else
				{
					onMediaSyncResponse(false);
				}
			}
			else
			{
				onMediaSyncResponse(false);
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

    @SuppressLint("CheckResult")
	private void getAPUnSyncMediaObserver(final String incidentUniqueId)
	{
		// Each emitted map becomes one queued APMediaWorker; errors from the lookup are dropped,
		// and onComplete refreshes the incident when its id is not empty.
		new APDao().getUnSyncAPMedia(incidentUniqueId).subscribe(new io.reactivex.observers.DisposableObserver<HashMap<String, String>>()
		{
			@Override
			public void onError(Throwable e)
			{

			}

			@Override
			public void onComplete()
			{
				if (!TextUtils.isEmpty(incidentUniqueId))
				{
					AppUtils.refreshIncident(incidentUniqueId);
				}
			}

			@Override
			public void onNext(HashMap<String, String> hashMap)
			{
				Map<String, Object> inputData = new HashMap<>();
				// Worker input is built from the media map's keys plus the upload path and request
				// type.
				inputData.put("url", "/DeviceMediaUpload");
				inputData.put("request_type", 5);

				inputData.put("documentId", hashMap.get("documentId"));
				inputData.put("ap_inc_unique_id", hashMap.get("ap_inc_unique_id"));

				// AppUtils.getMediaFile resolves the media from its stored path and file type.
				inputData.put("media_file",
						AppUtils.getMediaFile(getApplicationContext(), hashMap.get("file_path"), hashMap.get("file_type")));

				inputData.put("file_original_name", hashMap.get("file_original_name"));
				inputData.put("file_path", hashMap.get("file_path"));
				inputData.put("data", hashMap.get("data"));
				inputData.put("id", hashMap.get("id"));
				inputData.put("module_id", hashMap.get("module_id"));


				Data inputWorkData = new Data(inputData);
				// The serialized bytes are discarded; serializing here makes a value over
				// WorkManager's size limit throw before the job is queued.
				Data.toByteArrayInternal(inputWorkData);

				SyncServiceController
						.getInstance()
						.enqueueWorker(APMediaWorker.class, inputWorkData, "SYNC_MEDIA_TAG");
			}
		});
	}

	@SuppressLint("CheckResult")
	private void onMediaSyncResponse(final boolean isResultSuccess)
	{
		// The incident document id comes from this worker's input data.
		String documentId = getInputData().getString("documentId");
		Database database = CouchDataBaseManager.getInstance().getDatabase();
		Document document = database.getDocument(documentId);

		final IncidentDetails incidentDetails = BundleUtils.convertDocument(new ObjectMapper(),
				DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false, document, IncidentDetails.class);
		final ArrayList unSyncMediaList = incidentDetails.getUnSyncMediaList();

		//on successful upload media list item count.
		final AtomicInteger mediaUploadCount = new AtomicInteger();

		// Works on the IO executor; the MediaUploadMapper filter with take(1) means only the first
		// matching entry is updated for this result, and none is if nothing matches.
		Observable.fromIterable(unSyncMediaList)
				.subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
				.filter(new MediaUploadMapper(this))
				.take(1L)
				.doOnError(new Consumer<Throwable>()
				{
					@Override
					public void accept(Throwable throwable) throws Exception 
					{
					}
				})
				.subscribe(new Consumer<HashMap>()
				{
					@Override
					public void accept(HashMap hashMap) throws Exception 
					{
						// An exception from updateSyncedMedia goes to Functions.ON_ERROR_MISSING,
						// which hands it to RxJavaPlugins rather than to this worker.
						updateSyncedMedia(isResultSuccess, unSyncMediaList, mediaUploadCount, incidentDetails,
								document, database, hashMap);
					}
				}, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
	}

	// Applies one media upload result to the incident document and queues an incident refresh.
	public void updateSyncedMedia(boolean isResultSuccess, ArrayList unSyncMediaList, AtomicInteger mediaUploadCount,
			IncidentDetails incidentDetails, Document document, Database database, HashMap hashMap)
			throws CouchbaseLiteException
	{
		if (isResultSuccess)
		{
			// The map comes from this same list, so remove finds it and shrinks the list by one.
			unSyncMediaList.remove(hashMap);
		}
		else
		{
			// A failed entry stays in the list, marked with isSync "2".
			hashMap.put("isSync", "2");
		}

		// UploadCounter adds to mediaUploadCount for each remaining entry that passes
		// MediaSourceFilter; the check at the end compares that count with the list size.
		BundleUtils.fromIterable(unSyncMediaList, "source is null", unSyncMediaList)
				.filter(MediaSourceFilter.INSTANCE)
				.doOnError(new Consumer<Throwable>()
				{
					@Override
					public void accept(Throwable throwable) throws Exception
					{
					}
				})
				.subscribe(new UploadCounter(mediaUploadCount), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION,
						Functions.emptyConsumer());

		incidentDetails.setUnSyncMediaList(unSyncMediaList);
		MutableDocument mutableDocument = document.toMutable();
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// setData replaces the document's whole content with the converted IncidentDetails map
		// before the save.
		mutableDocument.setData(objectMapper.convertValue(incidentDetails, HashMap.class));
		database.save(mutableDocument);

		Map<String, Object> input = new HashMap<>();

		// A refresh of this incident is queued after every result, success or failure.
		input.put("url", "Incident");
		input.put("request_type", 1);
		input.put("input_data_type", "input_data_type_json_object");
		input.put("start", 0);
		input.put("incident_unique_id", incidentDetails.getIncidentDeviceUniqueId());

		Data inputWorkData = new Data(input);
		Data.toByteArrayInternal(inputWorkData);

		SyncServiceController.getInstance()
				.enqueueWorker(
						GetIncidentWorker.class,
						inputWorkData,
						"updateIncidents"
				);



		// Associated-person uploads start when no incident media remain, or when every remaining
		// entry was counted; for example, with 2 entries left and both counted, 2 equals 2 and
		// they start.
		if (unSyncMediaList.size() == 0 || (unSyncMediaList.size() == mediaUploadCount.get()))
		{
			getAPUnSyncMediaObserver(incidentDetails.getIncidentDeviceUniqueId());
		}
	}

	@Override
	public int getNotificationId()
	{
		// The notification id is the "id" input parsed as an int; a missing or non-numeric id
		// throws NumberFormatException.
		String incidentId = getInputData().getString("id");
		return Integer.parseInt(incidentId);
	}

}
