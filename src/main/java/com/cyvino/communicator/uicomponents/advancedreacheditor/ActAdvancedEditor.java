/*
 * Hosts the rich-text editor fragment in a full activity. It reads HTML content and an element id
 * from the launching intent and passes them, with an advanced-mode flag, as fragment arguments.
 * When the toolbar home button is pressed, it hides the keyboard and closes.
 */
package com.cyvino.communicator.uicomponents.advancedreacheditor;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import common.app.core.ui.editor.ReachEditorFragment;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.R;

public class ActAdvancedEditor extends BaseActivity {


    public static final int DEFAULT_VALUE = 0;

    //Html text data
    public String htmlData;
    public String elementId;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are optional; a missing one leaves its field null, and the fragment then
        // gets a null argument.
        if (getIntent() != null && getIntent().hasExtra("HTML_DATA")) {
            htmlData = getIntent().getStringExtra("HTML_DATA");
        }

        if (getIntent().hasExtra("EDITOR_ELEMENT_ID"))
            elementId = getIntent().getExtras().getString("EDITOR_ELEMENT_ID");
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding it again would stack a second editor.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager= getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            Bundle arguments = new Bundle();
            arguments.putBoolean("ADVANCE_EDITOR", true);
            // The argument key for the element id differs from the intent key; ReachEditorFragment
            // is given "element_id", while the HTML keeps the key "HTML_DATA".
            arguments.putString("element_id", elementId);
            arguments.putString("HTML_DATA", htmlData);
            Fragment reachEditorFragment = new ReachEditorFragment();
            reachEditorFragment.setArguments(arguments);
            transaction.replace(R.id.flContentView, reachEditorFragment, null);
            transaction.commit();

        }
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.label_notes);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Hiding the keyboard before finishing keeps the soft input from lingering over the
            // previous screen.
            ActivityUtils.hideKeyboard(ActAdvancedEditor.this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
