/*
 * Hosts the data download screen. It binds to the download service, adds the download fragment on
 * first creation and answers that fragment's callbacks. The fragment reaches the bound service
 * through getDownloadManager and calls disableCancel to turn off back and up handling. Until then,
 * back and the up button open a confirmation dialog whose text and outcome depend on whether the
 * zip download is marked complete in preferences. The service is bound in onCreate and unbound in
 * onDestroy, so the manager field is set only between connection and disconnection.
 */
package com.cyvino.communicator.ui.datadownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import core.app.internal.ui.datadownload.DataDownloadFragment;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.PersistUserData;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.cyvino.communicator.ui.login.ActLogin;

public class ActDataDownload extends BaseActivity implements ServiceConnection,DataDownloadFragment.DownloadCallback {

    /**
     * Holds whichever confirmation dialog was shown last, since both dialog methods assign it;
     * dismissDialog closes that one.
     */
    public ConfirmDialog cancelDialog;
    public ServiceDownloadManger downloadManager;
    /**
     * Cleared only by disableCancel. While it is false the back key does nothing, because
     * onBackPressed never calls super.
     */
    public boolean backAllowed = true;

    public static Intent newIntent (Context context){
        return new Intent(context,ActDataDownload.class);
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.data_downloading_title);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder is cast to the service's LocalBinder, so this relies on the in-process
        // ServiceDownloadManger bound in onCreate.
        downloadManager= ((ServiceDownloadManger.LocalBinder) iBinder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Called when the connection is lost. From then on getDownloadManager returns null until
        // the service connects again.
        downloadManager = null;
    }

    /**
     * Shown while the zip download is not complete. Yes clears the stored user data, returns
     * RESULT_OK with the launching intent, opens the login screen and finishes; No only closes the
     * dialog. Tapping outside cannot dismiss it.
     */
    public final void showCancelDialog(){
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setPositiveText(getResources().getString(R.string.txt_label_yes));
        builder.setNegativeText(getResources().getString(R.string.txt_label_no));
        builder.setMessage(getString(R.string.alert_before_canceling_download));
        builder.cancelable = false;
        builder.callback = new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(AlertDialog dialog) {
                PersistUserData.getInstance().resetInstance();
                setResult(RESULT_OK,getIntent());
                startActivity(new Intent(ActDataDownload.this, ActLogin.class));
                finish();
                dialog.dismiss();
            }
        };
        cancelDialog = builder.show();
    }

    /**
     * Shown once the zip download is complete. Yes finishes with result code 746 and no data,
     * without touching stored user data or opening login.
     */
    public final void showBackPressDialog(){
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setPositiveText(getResources().getString(R.string.txt_label_yes));
        builder.setNegativeText(getResources().getString(R.string.txt_label_no));
        builder.setMessage(getString(R.string.alert_before_data_download_back_press));
        builder.cancelable = false;
        builder.callback = new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(AlertDialog dialog) {
                setResult(746);
                finish();
                dialog.dismiss();
            }
        };
        cancelDialog = builder.show();
    }

    @Override
    public void onBackPressed() {
        // The else belongs to the inner if. With back allowed, a finished zip download gives the
        // back-press dialog and an unfinished one gives the cancel dialog.
        if (backAllowed)
            if (Pref.getInstance().isZipDownloadCompleted()){
                showBackPressDialog();
            }
            else
                showCancelDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // BIND_AUTO_CREATE starts the service if needed. The binder arrives later in
        // onServiceConnected, so downloadManager is not yet set while the fragment is added below.
        bindService(ServiceDownloadManger.createIntent(this),this, Context.BIND_AUTO_CREATE);

        if (savedInstanceState == null && this.fragmentManager != null) {
           // no fragment has been added yet so this must be the first run of this activity
            if (getSupportFragmentManager() != null && savedInstanceState == null) {
                FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                Bundle args = new Bundle();
                Fragment frag = new DataDownloadFragment();
                frag.setArguments(args);
                transaction.add(R.id.flContentView, frag, DataDownloadFragment.class.getSimpleName());
                transaction.commit();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate, so the connection does not outlive the
        // activity.
        unbindService(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            // This path does not check backAllowed; disableCancel instead removes the up arrow so
            // this item can no longer be tapped.
            if (Pref.getInstance().isZipDownloadCompleted()){
                showBackPressDialog();
            }else
                showCancelDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ServiceDownloadManger getDownloadManager() {
        // Returns null before the service connects or after it disconnects, so callers have to
        // check.
        return downloadManager;
    }

    @Override
    public void dismissDialog() {
        if (cancelDialog!=null)
            cancelDialog.close();
    }

    @Override
    public void disableCancel() {
        // The flag is cleared first so that a later back press cannot open a new dialog. Then any
        // open dialog is closed and the up arrow is removed.
        backAllowed = false;
        dismissDialog();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with RESULT_OK is handled. Its data is passed on as this screen's
        // RESULT_OK result and the screen finishes; other results go no further than super.
        if (requestCode == 1000 && resultCode == RESULT_OK){
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
