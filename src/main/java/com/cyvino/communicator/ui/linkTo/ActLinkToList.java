/*
 * Hosts the screen for linking records to an item in flContentView, showing either a
 * LinkRecordListFragment or an IncidentFormFragment. At creation it picks the list when the
 * LinkRecordStore for linkId already holds records, and the form otherwise. Back and the toolbar
 * home button route by fragment type: from the form they discard or return, and from the list they
 * write records back to the store and finish. The menu switches list to form or saves the form.
 * Each fragment swap uses the same tag, so after recreation the visible fragment can be found
 * again in currentFragment.
 */
package com.cyvino.communicator.ui.linkTo;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity2;
import core.app.shared.ui.linkto.DiscardChangesListener;
import core.app.shared.ui.linkto.IncidentFormFragment;
import core.app.shared.ui.linkto.LinkRecordListFragment;
import com.cyvino.communicator.ui.linkTo.LinkRecordStore;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;

public class ActLinkToList extends BaseActivity2 {
  /**
   * Result code used when the screen closes with no records; its value 0 equals
   * Activity.RESULT_CANCELED.
   */
  public static final int RESULT_NONE = 0;

  /**
   * Set from the intent extras "ID" and "EVENT_ID", which are null if those extras are absent.
   * linkId is the key for LinkRecordStore.getInstance, and both values are passed on to each
   * fragment.
   */
  public String linkId = "", eventId = "";

  /**
   * Several methods cast this without a type check, so each caller must know which fragment is
   * showing.
   */
  public Fragment currentFragment;

  /**
   * Requires the form fragment. With pending records the user is asked to confirm through
   * DiscardChangesListener. Without them, the draft is cleared on trackpad devices and the screen
   * returns to the list or closes.
   */
  public void confirmDiscardOrBack() {
    if(((IncidentFormFragment) currentFragment).formState.pendingRecords.size() > 0) {
      ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
      builder.setMessage(getString(R.string.msg_back_pressed_create_incident_screen));
      builder.cancelable = true;
      builder.callback = new DiscardChangesListener(this);
      builder.show();
    } else {
      if(MyApplication.instance.isTrackpad()) ((IncidentFormFragment) currentFragment).clearDraft();

      // goto record list page if there's still record, otherwise just finish
      openRecordListOrFinish();
    }
  }

  /**
   * The null check comes before size() so a store with no value yet does not throw. An empty list
   * leads to finish() with RESULT_NONE, just as null does.
   */
  public final void openRecordListOrFinish() {
    if(LinkRecordStore.getInstance(linkId).getValue() != null && LinkRecordStore.getInstance(linkId).getValue().size() > 0) {
      currentFragment = LinkRecordListFragment.newInstance(linkId, eventId);
      FragmentTransaction ft = this.fragmentManager.beginTransaction();
      ft.replace(R.id.flContentView, currentFragment, ActLinkToList.class.getSimpleName());
      ft.commit();
    } else {
      setResult(RESULT_NONE);
      finish();
    }
  }

  /**
   * Runs from the save menu item. It stores formState.records, not pendingRecords, even though the
   * check counts pendingRecords.
   */
  public void saveRecords() {
    if(((IncidentFormFragment) currentFragment).formState.pendingRecords.size() > 0) {
      if(MyApplication.instance.isTrackpad()) ((IncidentFormFragment) currentFragment).clearDraft();

      LinkRecordStore.getInstance(linkId).listener.setData(((IncidentFormFragment) currentFragment).formState.records);

      currentFragment = LinkRecordListFragment.newInstance(linkId, eventId);
      FragmentTransaction ft = this.fragmentManager.beginTransaction();
      ft.replace(R.id.flContentView, currentFragment, ActLinkToList.class.getSimpleName());
      ft.commit();
    } else {
      // With nothing pending, the user gets a snackbar instead, and the screen stays on the form.
      Snackbar snackbar = Snackbar.make(getWindow().getDecorView(), getString(R.string.alert_empty_record_save), Snackbar.LENGTH_SHORT);
      View snackbarView = snackbar.getView();
      // The cast assumes the snackbar view sits in a FrameLayout. The margins are 8 dp at the
      // sides, 16 dp at the top and 60 dp at the bottom, converted to pixels.
      FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
      lp.setMargins((int) ActivityUtils.convertDpToPx(getResources(), 8), (int) ActivityUtils.convertDpToPx(getResources(), 16),
              (int) ActivityUtils.convertDpToPx(getResources(), 8), (int) ActivityUtils.convertDpToPx(getResources(), 60));
      snackbarView.setLayoutParams(lp);
      // show the snackbar after a short delay
      new Handler().postDelayed(snackbar::show, 200);
    }
  }

  public final void saveSelectionAndFinish() {
    // This reduces to "not trackpad, or the list has no items". Otherwise the work goes to the
    // fragment's saveLinks and the screen stays open.
    if(!MyApplication.instance.isTrackpad() || (MyApplication.instance.isTrackpad() && ((LinkRecordListFragment) currentFragment).listState.items.size() == 0)) {
      ArrayList<HashMap<String, Object>> records = new ArrayList<>();
      HashMap<String, Object> record;

      // This edits the fragment's own maps. Records flagged both "newlink" and "unlink" are
      // dropped. Records with only "newlink" lose that key, and records with only "unlink" are
      // kept with their flag.
      for(int i = 0; i < ((LinkRecordListFragment) currentFragment).records.size(); i++) {
        record = ((LinkRecordListFragment) currentFragment).records.get(i);

        // remove records that (which is new linked previously, added into "new pending" list now,
        // then remove from the list again by user)
        if(
                record.containsKey("newlink") &&
                        record.containsKey("unlink")
        ) continue;

        // remove new flag and add to records directly
        record.remove("newlink");
        records.add(record);
      }

      // finally, save records and go back
      LinkRecordStore.getInstance(linkId).listener.setData(records);
      // Closes with RESULT_OK only on this path; the saveLinks branch does not finish here.
      setResult(RESULT_OK);
      finish();
    } else {
      ((LinkRecordListFragment) currentFragment).saveLinks();
    }
  }

  /**
   * super is not called, so Back does nothing when currentFragment is neither fragment type.
   */
  @Override
  public void onBackPressed() {
    if(currentFragment instanceof IncidentFormFragment) {
      confirmDiscardOrBack();
    } else if(currentFragment instanceof LinkRecordListFragment) {
      saveSelectionAndFinish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if(getIntent() != null) {
      linkId = getIntent().getStringExtra("ID");
      eventId = getIntent().getStringExtra("EVENT_ID");
    }

    // On a fresh start the fragment is built here. After recreation the fragment manager has
    // already restored it, so it is only looked up by tag.
    if(savedInstanceState == null && this.fragmentManager != null) {
      if(LinkRecordStore.getInstance(linkId).getValue() != null && LinkRecordStore.getInstance(linkId).getValue().size() > 0) {
        currentFragment = LinkRecordListFragment.newInstance(linkId, eventId);

        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        ft.replace(R.id.flContentView, currentFragment, ActLinkToList.class.getSimpleName());
        ft.commit();
      } else {
        // The form gets the same "ID" and "EVENT_ID" keys the intent used.
        Fragment fragment = new IncidentFormFragment();
        Bundle args = new Bundle();
        args.putString("ID", linkId);
        args.putString("EVENT_ID", eventId);
        fragment.setArguments(args);
        currentFragment = fragment;

        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        ft.replace(R.id.flContentView, currentFragment, ActLinkToList.class.getSimpleName());
        ft.commit();
      }
    } else if(this.fragmentManager != null) {
      currentFragment = this.fragmentManager.findFragmentByTag(ActLinkToList.class.getSimpleName());
    }
  }

  @Override
  public int getLayoutResId() {
    return 0;
  }

  @Override
  public String getToolbarTitle() {
    return "";
  }

  /**
   * Home mirrors the Back handling. The link item assumes the list is showing. It stores the
   * list's records and clears the list's selection before the list is replaced by a new form.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        if(currentFragment instanceof IncidentFormFragment) {
          confirmDiscardOrBack();
        } else if(currentFragment instanceof LinkRecordListFragment) {
          saveSelectionAndFinish();
        }
        return true;
      case R.id.menu_link_record:
        if(this.fragmentManager != null) {
          LinkRecordStore.getInstance(linkId).listener.setData(((LinkRecordListFragment) currentFragment).records);

          ((LinkRecordListFragment) currentFragment).clearSelection();
          Fragment fragment = new IncidentFormFragment();
          Bundle args = new Bundle();
          args.putString("ID", linkId);
          args.putString("EVENT_ID", eventId);
          fragment.setArguments(args);
          currentFragment = fragment;

          FragmentTransaction ft = this.fragmentManager.beginTransaction();
          ft.replace(R.id.flContentView, currentFragment, ActLinkToList.class.getSimpleName());
          ft.commit();
        }
        return true;
      case R.id.menu_save:
        saveRecords();
        return true;
      default:
        break;
    }
    // Items not handled above go to the base class.
    return super.onOptionsItemSelected(item);
  }
}
