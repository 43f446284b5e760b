/*
 * Imports account-linked event markers from a JSON file in a given directory into local storage,
 * using the file-reading helpers of BaseCsvDataSource.
 */
package com.cyvino.communicator.data.eventMarker;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.eventMarker.model.AccountLinkedEventMarker;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.Collections;
import java.util.List;

public class LinkedEventMarkerJSONDataSource extends BaseCsvDataSource implements EventMarkerDataSource {
	private static final String ACCOUNT_LINKED_EVENT_MARKER_FILE_NAME = "account_linked_eventmarker.json";

	@Override
	public void getEventMarker(Context context, LoadEventMarkerCallbacks loadEventMarkersCallbacks, EventDetails baseDetailsModel) {

	}

	@Override
	public Observable<List<EventMarker>> getEventMarkers(String dirPath,
	                                                        LoadDataProgressCallbacks loadDataProgressCallbacks) {
		return null;
	}

	@Override
	public void getActivatedMarker(LoadActivatedMarkerCallbacks loadActivatedMarkerCallbacks) {

	}

	@Override
	public void getTaskEventMarker(Context context, LoadEventMarkerCallbacks loadEventMarkerCallbacks, EventDetails eventDetails) {

	}

	/**
	 * Nothing is read until the Observable is subscribed. Then
	 * <dirPath>/account_linked_eventmarker.json is opened through getReader and passed to
	 * deleteInsertJsonData with document type accountLinkedEventMarker. For dirPath "/data/x", the
	 * file read is "/data/x/account_linked_eventmarker.json". The stream then emits one empty list
	 * and completes, so subscribers learn only that the import ran, not which markers it stored.
	 */
	@Override
	public Observable<List<AccountLinkedEventMarker>> getAccountLinkedEventMarkerList(String dirPath,
	                                                                                     LoadDataProgressCallbacks loadDataProgressCallbacks) {
		return new ObservableCreate<>(new ObservableOnSubscribe<List<AccountLinkedEventMarker>>() {
			@Override
			public void subscribe(ObservableEmitter<List<AccountLinkedEventMarker>> e) {
				deleteInsertJsonData("accountLinkedEventMarker", getReader(dirPath + "/" + ACCOUNT_LINKED_EVENT_MARKER_FILE_NAME),
						AccountLinkedEventMarker.class);
				e.onNext(Collections.emptyList());
				e.onComplete();
			}
		});
	}
}
