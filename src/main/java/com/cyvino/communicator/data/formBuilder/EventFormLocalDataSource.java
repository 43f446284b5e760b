/*
 * Reads event forms from the local database through EventFormDao for the Context-based read. The
 * query runs on the shared IO executor, and the outcome reaches LoadFormsCallbacks on the Android
 * main thread.
 */
package com.cyvino.communicator.data.formBuilder;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.formBuilder.models.Form;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EventFormLocalDataSource extends BaseCsvDataSource implements EventFormDataSource {
    /**
     * Created once in the constructor and reused for every query.
     */
    private EventFormDao eventFormDao;

    public EventFormLocalDataSource() {
        eventFormDao = new EventFormDao();
    }

    @Override
    public void getForms(Context context, LoadFormsCallbacks callback) {
        // With a null callback, no query is started.
        if (callback != null) {
            // subscribeOn moves the DAO query to the AppExecutors IO executor. observeOn moves
            // both callbacks to the main thread, so they may touch UI.
            eventFormDao.getEventForm()
                    .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<List<Form>>() {
                        @Override
                        public void onSuccess(List<Form> response) {
                            callback.onDataLoaded(response);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error is printed, and the caller learns only that no data is
                            // available, not why.
                            e.printStackTrace();
                            callback.onDataNotAvailable();
                        }
                    });
        }
    }

    @Override
    public Observable<List<Form>> getForms(String csvDirectory, LoadDataProgressCallbacks callbacks) {
        return null;
    }
}
