/*
 * Hosts the event details form and answers the view and form-host interfaces for an
 * EventDetailsPresenterImpl that onCreate builds and links back to this activity. Form fragments
 * go into one container, and their results are pushed into resultSubject. awaitFormResult gathers
 * those results into batches and hands each batch to the presenter's submitForm. Event types,
 * categories and entities load through the presenter's observables. A request counter kept on the
 * presenter decides when the single loader dialog appears and disappears. On destroy the presenter
 * is detached and the local disposables are released.
 */
package com.cyvino.communicator.ui.eventformbuilder;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BasePresenter;
import core.app.internal.ui.eventdetails.EventDetailsPresenter;
import core.app.internal.ui.eventdetails.EventDetailsPresenterImpl;
import core.app.internal.ui.eventdetails.EventDetailsView;
import core.app.internal.ui.eventdetails.EventFormFragment;
import core.app.internal.ui.eventdetails.EventFormHost;
import com.cyvino.communicator.base.BaseToolbarActivity;
import core.app.internal.ui.formlayout.FormLayoutBuilderFragment;
import core.app.internal.ui.formlayout.FormLayoutFragment;
import com.cyvino.communicator.widgets.dialogs.FormChangeTracker;
import com.cyvino.communicator.widgets.dialogs.MessageDialog;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.eventCategory.models.EventCategory;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.eventType.Model.EventType;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("CheckResult")
public class ActEventDetails extends BaseToolbarActivity implements EventDetailsView, EventFormHost {

    /**
     * Set to an EventDetailsPresenterImpl in onCreate. Most methods cast it to reach its
     * observables, its request counter and its view.
     */
    public EventDetailsPresenter presenter;
    /**
     * A PublishSubject passes on only the results emitted after a subscriber attaches, so
     * awaitFormResult has to subscribe before the forms report back.
     */
    public PublishSubject<HashMap<String, Object>> resultSubject = PublishSubject.create();
    /**
     * Holds the loading dialog shown by showLoader; null means no loader is showing.
     */
    public FormChangeTracker progressDialog;
    public static final int DEFAULT_FLAG = 0;
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void showMessage(final String msg) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
        builder.message = msg;
        builder.show();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.act_title_event_details);
    }

    @Override
    public void addFormLayout(FormLayoutFragment fragment) {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // Fragments are added, not replaced, so each call stacks another fragment in the container
        // under the same tag.
        transaction.add(R.id.containerFormLayoutBuilderActivity, fragment, FormLayoutBuilderFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void addEventForm(EventFormFragment fragment) {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        transaction.add(R.id.containerFormLayoutBuilderActivity, fragment, FormLayoutBuilderFragment.class.getSimpleName());
        transaction.commit();
    }


    @Override
    public boolean isNetworkConnected() {
        return ActivityUtils.isNetworkAvailable(getApplicationContext());
    }

    @Override
    public void onMessage(String message) {
        // do nothing.
    }

    @Override
    public void onFormResult(HashMap<String, Object> hashMap) {
        resultSubject.onNext(hashMap);
    }

    @Override
    public void awaitFormResult(int requestCode, EventDetails details) {
        // buffer(requestCode) collects that many results into one list before calling submitForm.
        // For example, with a value of 3, the first two onFormResult calls wait and the third
        // triggers submitForm with all three maps. Errors go to RxJava's global error handler.
        resultSubject.buffer(requestCode).subscribe(result -> ((EventDetailsPresenterImpl) presenter).submitForm(details, result),
                Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    /**
     * doOnSubscribe calls startLoading as the observer subscribes, so each load counts as one
     * pending request until stopLoading lowers the counter.
     */
    @Override
    public void loadEventTypes(DisposableObserver<ArrayList<EventType>> observer) {
        ((EventDetailsPresenterImpl) presenter).eventTypesObservable.doOnSubscribe(disposable -> startLoading()).subscribe(observer);
    }

    /**
     * Same pattern as loadEventTypes: subscribing raises the pending-request counter.
     */
    @Override
    public void loadEventCategories(DisposableObserver<ArrayList<EventCategory>> observer) {
        ((EventDetailsPresenterImpl) presenter).eventCategoriesObservable.doOnSubscribe(disposable -> startLoading()).subscribe(observer);
    }

    /**
     * Same pattern as loadEventTypes: subscribing raises the pending-request counter.
     */
    @Override
    public void loadEntities(DisposableObserver<ArrayList<BaseEntity>> observer) {
        ((EventDetailsPresenterImpl) presenter).entitiesObservable.doOnSubscribe(disposable -> startLoading()).subscribe(observer);
    }

    @Override
    public void showLoader() {
        // Repeated calls while a loader is open do nothing, so at most one dialog exists at a
        // time.
        if (progressDialog == null){
            progressDialog = new FormChangeTracker(this);
            progressDialog.show();
        }
    }

    @Override public String getStringResource(int resourceId) {
        return getString(resourceId);
    }

    @Override
    public void hideLoader() {
        if (progressDialog!=null){
            progressDialog.dismiss();
            // Reset to null so that the next showLoader builds a fresh dialog.
            progressDialog=null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops everything the base class saved, including fragment and view
        // state, so a re-created activity receives an empty bundle.
        outState.clear();
    }

    @Override
    public void setupContentView() {
        // Uses its own layout, which provides containerFormLayoutBuilderActivity and the toolbar
        // that both add methods and the action bar setup rely on.
        setContentView(R.layout.act_form_layout_builder);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            // The title is set only when getToolbarTitle returns non-empty text.
            if (!TextUtils.isEmpty(getToolbarTitle())) {
                getSupportActionBar().setTitle(getToolbarTitle());
            }
        }
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host field is assigned after construction, so the presenter has no host while its
        // own constructor runs.
        presenter = new EventDetailsPresenterImpl(this);
        ((BasePresenter) presenter).host = this;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The save item is hidden every time the menu is prepared; the null check covers menus
        // that lack the item.
        MenuItem save = menu.findItem(R.id.menu_save_from_layout_activity);
        if (save != null)
            save.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            ActivityUtils.hideKeyboard(this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void startLoading() {
        EventDetailsPresenterImpl presenterImpl = (EventDetailsPresenterImpl) presenter;
        // the loader is shown only for the first pending request
        if (presenterImpl.activeRequests.incrementAndGet() == 1) {
            presenterImpl.view.showLoader();
        }
    }

    @Override
    public void stopLoading() {
        EventDetailsPresenterImpl presenterImpl = (EventDetailsPresenterImpl) presenter;
        // The test is < 1 rather than == 0, so the loader is also hidden if stops outnumber starts
        // and the counter drops below zero.
        if (presenterImpl.activeRequests.decrementAndGet() < 1) {
            presenterImpl.view.hideLoader();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached first, and then the composite's subscriptions are disposed.
        if (presenter != null) ((EventDetailsPresenterImpl) presenter).detach();
        if (disposables != null) disposables.dispose();
    }
}
