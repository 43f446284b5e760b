/*
 * Hosts the rich-text editor fragment and controls how the screen is left. On a fresh start
 * onCreate places an EditorFragment, with this activity as its listener, into the content frame.
 * The back key and the toolbar home button both go through handleBackPressed, which either asks
 * for confirmation or closes the screen depending on hasUnsavedChanges.
 */
package com.cyvino.communicator.uicomponents.advancedreacheditor.draftAdvanceEditorChanges;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import c.a.a.j.i.x.DiscardClickListener;
import c.a.a.j.i.x.EditorFragment;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.R;

public class ActDraftJsEditor extends BaseActivity implements EditorFragment.EditorListener {

    public static Intent createIntent(Context context) {
        Intent resultIntent = new Intent(context, ActDraftJsEditor.class);
        return resultIntent;
    }

    /**
     * Chooses the exit path in handleBackPressed: true shows the confirm dialog, false closes the
     * screen at once.
     */
    public boolean hasUnsavedChanges = false;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void setupContentView() {
        super.setupContentView();
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    /**
     * With pending changes, shows a cancelable confirm dialog whose callback is a
     * DiscardClickListener built on this activity, and the screen stays open; otherwise hides the
     * soft keyboard first and then finishes.
     */
    public void handleBackPressed() {
        if (hasUnsavedChanges) {
            ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(this);
            confirmDialogBuilder.setMessage(
                    getString(R.string.alert_back_pressed_before_textpragraph_save));
            confirmDialogBuilder.cancelable = true;
            confirmDialogBuilder.callback = new DiscardClickListener(this);
            confirmDialogBuilder.show();
        } else {
            ActivityUtils.hideKeyboard(this);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is created only when there is no saved state, because after recreation the
        // FragmentManager restores the existing one and a new replace would swap it out.
        if (savedInstanceState == null) {
            // Seeds the editor with fixed starting text under the "text_data" argument key.
            Bundle arguments = BundleUtils.bundleOf("text_data", " Developer program");
            EditorFragment fragment = new EditorFragment();
            fragment.editorListener = this;
            fragment.setArguments(arguments);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.flContentView, fragment, null);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow gets the same unsaved-changes check as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            handleBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
