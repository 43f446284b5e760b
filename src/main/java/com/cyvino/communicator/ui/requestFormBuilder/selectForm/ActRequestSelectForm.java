/*
 * Hosts a SelectFormFragment for choosing a form for a document in a department. createIntent
 * packs the document and department IDs. onCreate reads them along with the intent action and
 * passes all three as fragment arguments, or on recreation finds the restored fragment by tag.
 * Back presses and the one handled toolbar item both go through confirmExit, which consults the
 * fragment. If the fragment is editing and has changes, a cancelable confirm dialog is shown whose
 * callback, DiscardChangesAction, acts on that fragment; otherwise the fragment's exitScreen is
 * called directly.
 */
package com.cyvino.communicator.ui.requestFormBuilder.selectForm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.ui.requestFormBuilder.selectForm.DiscardChangesAction;
import com.cyvino.communicator.ui.requestFormBuilder.selectForm.SelectFormFragment;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;

import com.cyvino.communicator.R;

public class ActRequestSelectForm extends BaseActivity {

    public SelectFormFragment selectFormFragment;
    public String documentId;
    public String departmentId;
    /**
     * Starts as "" but is replaced in onCreate by the intent action, which is null when the intent
     * carries none.
     */
    public String action = "";

    /**
     * The extra keys must match those read back in onCreate.
     */
    public static Intent createIntent(Context context, String documentId, String departmentId) {
        Intent intent = new Intent(context, ActRequestSelectForm.class);
        intent.putExtra("DOCUMENT_ID", documentId);
        intent.putExtra("DEPARTMENT_ID", departmentId);
        return intent;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.label_select_form);
    }

    public final void confirmExit() {
        // Both flags must be set. Editing without changes, or changes while not editing, exits at
        // once with no prompt.
        if (this.selectFormFragment.isEditing && this.selectFormFragment.hasChanges) {
            ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(this.selectFormFragment.getActivity());
            confirmDialogBuilder.setMessage(this.selectFormFragment.requireContext().getString(R.string.msg_back_pressed_create_incident_screen));
            confirmDialogBuilder.cancelable = true;
            // The callback receives the fragment rather than the activity, so discarding is
            // handled by fragment code.
            confirmDialogBuilder.callback = new DiscardChangesAction(this.selectFormFragment);
            confirmDialogBuilder.show();
            return;
        }
        this.selectFormFragment.exitScreen();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.documentId = getIntent().getStringExtra("DOCUMENT_ID");
        this.departmentId = getIntent().getStringExtra("DEPARTMENT_ID");
        String intentAction = getIntent().getAction();
        this.action = intentAction;
        // The fragment is added only on first creation; on recreation the selectFormFragment field is restored by tag.
        if (this.fragmentManager != null && bundle == null) {
            Bundle arguments = new Bundle();
            arguments.putString("DOCUMENT_ID", this.documentId);
            arguments.putString("DEPARTMENT_ID", this.departmentId);
            // The intent action is handed over under the READ_ONLY_MODE key, so callers signal
            // read-only mode through the action.
            arguments.putString("READ_ONLY_MODE", intentAction);
            SelectFormFragment fragment = new SelectFormFragment();
            fragment.setArguments(arguments);
            this.selectFormFragment = fragment;
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.add(R.id.flContentView, this.selectFormFragment, SelectFormFragment.class.getSimpleName());
            transaction.commit();
        } else if (this.fragmentManager != null) {
            this.selectFormFragment = (SelectFormFragment) this.fragmentManager.findFragmentByTag(SelectFormFragment.class.getSimpleName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every other item id is delegated to the base class. Only this id prompts through
        // confirmExit and reports the event as consumed.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        confirmExit();
        return true;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
