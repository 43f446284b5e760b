/*
 * Opens a screen for adding or editing an attachment and shows it inside a shared
 * AddEditAttachmentFragment. Callers build the launch intent with createIntent. getToolbarTitle
 * copies the intent extras into this activity's public fields and picks the title. onCreate then
 * repacks those fields into fragment arguments under the same keys, so the fragment sees the same
 * element, document, position and edit-mode data the caller passed in.
 */
package com.cyvino.communicator.ui.attachmentlist.addEditAttachment;

import com.cyvino.communicator.utility.BundleUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity2;
import shared.common.core.screens.attachments.edit.AddEditAttachmentFragment;

import com.cyvino.communicator.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActAddEditAttachment extends BaseActivity2 {

    public String elementId;
    public String elementType;
    public boolean editMode = false;
    public ArrayList<HashMap<String, String>> elementData = new ArrayList<>();
    public HashMap<String, String> position = new HashMap<>();
    public String documentTypeLabel;
    public String documentId;

    /**
     * elementData and position are sent as Serializable extras, since ArrayList and HashMap are
     * Serializable. The key strings here must match those read back in getToolbarTitle and passed
     * on to the fragment.
     */
    public static Intent createIntent(Context context, String elementId, String elementType, String documentTypeLabel, ArrayList<HashMap<String, String>> elementData, HashMap<String, String> position, boolean isEditMode, String documentId) {
        Intent intent = BundleUtils.intentWithExtra(context, ActAddEditAttachment.class, "ELEMENT_ID", elementId);
        intent.putExtra("ELEMENT_TYPE", elementType);
        intent.putExtra("ELEMENT_DATA", elementData);
        intent.putExtra("POSITION", position);
        intent.putExtra("DOCUMENT_TYPE_LABEL", documentTypeLabel);
        intent.putExtra("KEY_IS_ATTACHMENT_IN_EDIT_MODE", isEditMode);
        intent.putExtra("documentId", documentId);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        // This also fills the fields that onCreate passes to the fragment. A missing edit-mode
        // extra falls back to false, which gives the "add" title.
        if (getIntent() != null) {
            elementId = getIntent().getStringExtra("ELEMENT_ID");
            elementType = getIntent().getStringExtra("ELEMENT_TYPE");
            documentTypeLabel = getIntent().getStringExtra("DOCUMENT_TYPE_LABEL");
            elementData = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("ELEMENT_DATA");
            position = (HashMap<String, String>) getIntent().getSerializableExtra("POSITION");
            editMode = getIntent().getBooleanExtra("KEY_IS_ATTACHMENT_IN_EDIT_MODE", false);
            documentId = getIntent().getStringExtra("documentId");
        }
        String title = (editMode) ? (getString(R.string.label_edit_attachment)) : (getString(R.string.label_add_attachment));
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if (fragmentManager != null && savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The arguments are read from the fields, not the intent, so they hold whatever
            // getToolbarTitle stored; fields it never set keep their initial values (null strings,
            // empty list and map, editMode false).
            Bundle arguments = BundleUtils.bundleOf("ELEMENT_ID", elementId, "ELEMENT_TYPE", elementType);
            arguments.putString("DOCUMENT_TYPE_LABEL", documentTypeLabel);
            arguments.putSerializable("ELEMENT_DATA", elementData);
            arguments.putSerializable("POSITION", position);
            arguments.putBoolean("KEY_IS_ATTACHMENT_IN_EDIT_MODE", editMode);
            arguments.putString("documentId", documentId);
            Fragment fragment = new AddEditAttachmentFragment();
            fragment.setArguments(arguments);
            fragmentTransaction.add(R.id.flContentView, fragment, AddEditAttachmentFragment.class.getSimpleName());
            fragmentTransaction.commit();
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
