/*
 * Chooses one request-form source in a fixed priority order: local, then remote, then JSON. The
 * first source passed in as non-null wins, and there is no fallback to the next source if the
 * chosen one yields nothing. Looking up a single selected form always goes to the local source,
 * and its results are relayed to the caller's callbacks.
 */
package com.cyvino.communicator.data.requestFormBuilder;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.requestFormBuilder.models.RequestFormLayout;

import io.reactivex.Observable;

import java.util.List;

public class RequestFormRepository implements RequestFormDataSource {

  private RequestFormLocalDataSource mRequestFormLocalDataSource;
  private RequestFormRemoteDataSource mRequestFormRemoteDataSource;
  private RequestFormJSONDataSource mRequestFormJSONDataSource;

  public RequestFormRepository(
      RequestFormLocalDataSource requestFormLocalDataSource,
      RequestFormRemoteDataSource requestFormRemoteDataSource,
      RequestFormJSONDataSource requestFormJSONDataSource) {

    mRequestFormLocalDataSource = requestFormLocalDataSource;
    mRequestFormRemoteDataSource = requestFormRemoteDataSource;
    mRequestFormJSONDataSource = requestFormJSONDataSource;
  }

  /**
   * Returns null when all three sources are null.
   */
  @Override
  public Observable<List<RequestFormLayout>> getRequestForms(
      String timestamp, LoadDataProgressCallbacks context) {

    if (mRequestFormLocalDataSource != null) {
      return mRequestFormLocalDataSource.getRequestForms(timestamp, context);

    } else if (mRequestFormRemoteDataSource != null) {
      return mRequestFormRemoteDataSource.getRequestForms(timestamp, context);

    } else if (mRequestFormJSONDataSource != null) {
      return mRequestFormJSONDataSource.getRequestForms(timestamp, context);
    }

    return null;
  }

  /**
   * Does nothing when the callbacks are null; otherwise it needs a non-null local source, and the
   * wrapper forwards each outcome unchanged.
   */
  @Override
  public void getSelectedRequestForm(String key, LoadFormsCallbacks loadFormsCallbacks) {
    if (loadFormsCallbacks != null) {
      mRequestFormLocalDataSource.getSelectedRequestForm(
          key,
          new LoadFormsCallbacks() {
            @Override
            public void onDataLoaded(RequestFormLayout requestForm) {
              loadFormsCallbacks.onDataLoaded(requestForm);
            }

            @Override
            public void onDataNotAvailable() {
              loadFormsCallbacks.onDataNotAvailable();
            }
          });
    }
  }
}
