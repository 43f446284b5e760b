package com.cyvino.communicator.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.widgets.dialogs.MessageDialog;

/**
 * Base of the app's screens. onCreate sets the screen's layout (or the default container, a
 * toolbar over the flContentView frame that screens put their fragment in), sets the toolbar up
 * and asks the screen for its title.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;

    public FragmentManager fragmentManager;
    public Toolbar toolbar;
    public LocalBroadcastManager localBroadcastManager;
    /** The alert of the selected event's end (or deletion) that this screen shows, if any. */
    public AlertDialog eventEndDialog;

    /**
     * While the screen is shown: the event-end broadcast shows the alert (its OK keeps it dismissed,
     * so the event is not checked again); it and the dismiss broadcast first close a shown one.
     */
    public final BroadcastReceiver eventEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (eventEndDialog != null) {
                eventEndDialog.dismiss();
            }
            if ("action_event_end_broadcast".equals(intent.getAction())) {
                boolean deleted = intent.getBooleanExtra("IS_EVENT_DELETED", false);
                eventEndDialog = new AlertDialog.Builder(BaseActivity.this)
                        .setTitle(deleted ? getString(R.string.title_event_delete_popup) : null)
                        .setMessage(deleted ? R.string.msg_event_delete_dialog : R.string.msg_event_end_dialog)
                        .setPositiveButton(R.string.dialog_ok, (dialog, which) -> Pref.getInstance().setIsEvenEndAlertDismissed(true))
                        .show();
            }
        }
    };

    /** The screen's layout, or 0 for the default container. */
    public int getLayoutResId() {
        return 0;
    }

    /** The toolbar's title, or null to leave it as it is. */
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        setupContentView();
        String title = getToolbarTitle();
        if (title != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("action_event_end_broadcast");
        filter.addAction("action_event_end_dialog_dismiss_broadcast");
        localBroadcastManager.registerReceiver(eventEndReceiver, filter);
    }

    @Override
    public void onStop() {
        localBroadcastManager.unregisterReceiver(eventEndReceiver);
        super.onStop();
    }

    /** Sets the layout and its toolbar. Screens that build their own views override it. */
    public void setupContentView() {
        int layoutResId = getLayoutResId();
        setContentView(layoutResId != 0 ? layoutResId : R.layout.act_base);
        Toolbar layoutToolbar = findViewById(R.id.toolbar);
        if (layoutToolbar != null) {
            setupToolbar(layoutToolbar);
        }
    }

    public void setupToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The toolbar's close or up icon, when neither the screen nor its fragments handle it, closes
     * the screen as its back key does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** An error the user has to acknowledge. */
    public void showErrorDialog(String errorMessage) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
        builder.message = errorMessage;
        builder.show();
    }
}
