/*
 * Hosts RepeatFragment in the content container under the repeat title. It keeps the caller's
 * "dueDate" extra in a public field and shows the form-layout menu.
 */
package com.cyvino.communicator.ui.taskFormBuilder;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.ui.taskFormBuilder.RepeatFragment;

import com.cyvino.communicator.R;

public class RepeatElementActivity extends BaseActivity {

    public static final int NO_VALUE = 0;
    /**
     * onCreate overwrites this with the "dueDate" extra. Bundle.getString returns null when the
     * key is absent, so the field can be null after onCreate even though it starts as "".
     */
    public String dueDate="";

    @Override
    public int getLayoutResId() {
        return NO_VALUE;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.repeat_activity_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dueDate=getIntent().getExtras().getString("dueDate");
        // Display the fragment as the main content.
        FragmentManager fragmentManager = this.fragmentManager;
        // RepeatFragment is added only on a fresh start. After recreation the restored fragment
        // keeps its place in the container.
        if (fragmentManager != null && savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.flContentView, new RepeatFragment(), RepeatFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_form_layout_activity, menu);
        // Returning true makes the inflated menu items visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        // Every item, including the ones from this menu, falls through to the base class handling.
        return super.onOptionsItemSelected(item);
    }


}
