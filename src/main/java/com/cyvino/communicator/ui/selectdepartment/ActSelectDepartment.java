/*
 * Lets the user choose a department. On creation it loads list choice settings through a
 * repository backed only by the local data source, reduces them to the list of choices off the
 * main thread, and delivers that list to DepartmentsObserver on the main thread. Separately, it
 * shows a DepartmentListFragment built from the "departments" list in the intent. The
 * CompositeDisposable is created with the activity and cleared in onDestroy.
 * getDepartmentCustomName looks up a display name for a given choice value.
 */
package com.cyvino.communicator.ui.selectdepartment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.ui.selectdepartment.DepartmentListFragment;
import com.cyvino.communicator.ui.selectdepartment.DepartmentsObserver;
import com.cyvino.communicator.ui.selectdepartment.DepartmentsSubscribeAction;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.listChoiceSettings.ListChoiceSettingsLocalDataSource;
import com.cyvino.communicator.data.listChoiceSettings.ListChoiceSettingsRepository;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoice;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoiceSettings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

public class ActSelectDepartment extends BaseActivity {


    public String selectedDepartment;
    /**
     * Created in the constructor so it exists before onCreate, and cleared in onDestroy.
     */
    public CompositeDisposable disposables;

    public ActSelectDepartment() {
        this.disposables = new CompositeDisposable();
    }

    /**
     * Returns the custom singular name of the list choice matching the given value, or null if there is none.
     */
    public static String getDepartmentCustomName(ActSelectDepartment activity, List list, String value) {
        ListChoice choice = new ListChoice();
        choice.setListChoiceValue(value);
        // Looks up a probe object holding only the value, so a match depends on how
        // ListChoice.equals compares entries. For example, an empty list gives -1 and the method
        // returns null.
        int indexOf = list.indexOf(choice);
        if (indexOf != -1) {
            ListChoice match = (ListChoice) list.get(indexOf);
            // A matching choice with an empty or null singular name also yields null.
            if (!TextUtils.isEmpty(match.getCustomNameSingular())) {
                return match.getCustomNameSingular();
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because doOnSubscribe sits above subscribeOn, DepartmentsSubscribeAction runs when the
        // background executor subscribes to the source. The map step runs before observeOn, so
        // only DepartmentsObserver is moved to the main thread.
        new ListChoiceSettingsRepository(null, new ListChoiceSettingsLocalDataSource(), null).getListChoiceSettings("", null)
                .doOnSubscribe(new DepartmentsSubscribeAction(this))
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .map(ListChoiceSettings::getListChoiceSettings)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DepartmentsObserver(this));

        if (fragmentManager != null && savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Passed to the fragment unchanged, as null if the intent has no "departments" extra.
            List<ListChoice> departmentList = (List<ListChoice>) getIntent().getSerializableExtra("departments");
            Fragment fragment = new DepartmentListFragment();
            Bundle b = new Bundle();
            b.putSerializable("departments", (Serializable) departmentList);
            fragment.setArguments(b);
            transaction.add(R.id.flContentView, fragment, DepartmentListFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        // Disposes everything the container holds before the base teardown runs.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        // A null title leaves any title handling to the base class.
        return null;
    }
}
