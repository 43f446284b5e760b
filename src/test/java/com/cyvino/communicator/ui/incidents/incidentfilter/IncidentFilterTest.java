/*
 * Tests the incident list's filtering through the UI and through the query the list builds from
 * FiltersEntity. The first test stores two incidents for a user and opens their list. It picks a
 * department on the filter screens, delivering each screen's result by hand, then checks the
 * filter saved in Pref and the rows shown, and clears the filter again. The second test stores
 * incidents that differ in event, deletion, department, type and priority. It runs the list's
 * where-expression through the repository for a growing set of criteria, and checks which filter
 * action each kind of list uses.
 */
package com.cyvino.communicator.ui.incidents.incidentfilter;

import static com.cyvino.communicator.ui.OnboardingFlow.await;
import static com.cyvino.communicator.ui.home.DashboardTest.incident;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import app.common.core.screens.itemlist.ItemListFragment;
import app.shared.core.ui.incidentfilter.IncidentFilterFragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.IncidentLocalDataSource;
import com.cyvino.communicator.data.incidents.IncidentRepository;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.home.DashboardTest;
import com.cyvino.communicator.ui.incidents.incidentlist.ActMyItemList;
import com.cyvino.communicator.utility.StringSanitizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The incident filter screens narrow the lists as FiltersEntity says, kept in Pref; clearing shows all. */
@RunWith(RobolectricTestRunner.class)
public class IncidentFilterTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    @Before
    public void freshStores() throws Exception {
        DataLayerTestSupport.freshStores();
        flow.bindSocketServiceForTheTest();
    }

    /** The rows the list shows once it is back in front and has read the store again. */
    private static int shownRows(ActivityController<ActMyItemList> items, int expected) throws InterruptedException {
        // Pausing and resuming brings the list back to the front so it loads again; the load
        // finishes later, so the count is polled until it equals the expected value.
        items.pause().resume();
        ListView list = items.get().findViewById(R.id.listSelection);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == expected);
        return list.getAdapter().getCount();
    }

    /** Opens the list's filter screen and hands back its fragment once the criteria's values are loaded. */
    private static IncidentFilterFragment openFilter(ActMyItemList items) throws InterruptedException {
        // Earlier starts are cleared so the next started activity is the one opened by this menu
        // click.
        shadowOf(items).clearNextStartedActivities();
        shadowOf(items).clickMenuItem(R.id.menu_filter);
        Intent filter = shadowOf(items).getNextStartedActivity();
        // The list was opened for another user's id, so its filter menu uses the team-manager
        // queue action.
        assertEquals(ItemListFragment.ACTION_TEAM_MANGER_INCIDENT_QUEUE_FILTER, filter.getAction());
        ActIncidentFilter screen = Robolectric.buildActivity(ActIncidentFilter.class, filter).setup().get();
        IncidentFilterFragment fragment = (IncidentFilterFragment) screen.fragmentManager.findFragmentById(R.id.flContentView);
        // The fragment loads its criteria after it is shown; the test waits until all three are
        // present before clicking any of them.
        await(() -> fragment.allOptions.size() == 3);
        return fragment;
    }

    @Test
    public void aTeamMembersFilterNarrowsTheirIncidentsAndClearShowsAll() throws Exception {
        DashboardTest.signIn("admin@example.com", "admin1");
        DashboardTest.store(incident("Lost Property", "1", "3"));
        DashboardTest.store(incident("Medical Emergency", "2", "3"));
        Intent open = new Intent().putExtra("userId", "3").putExtra("deviceName", "Steward Tablet");
        ActivityController<ActMyItemList> items = Robolectric.buildActivity(ActMyItemList.class, open).setup();
        assertEquals(2, shownRows(items, 2));

        IncidentFilterFragment filter = openFilter(items.get());
        // Row 0 is the department criterion; clicking it starts the department picker for a
        // result.
        filter.listView.performItemClick(filter.listView.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult pickDepartments = shadowOf(filter.requireActivity()).getNextStartedActivityForResult();
        ActIncidentFilterBy departments = Robolectric.buildActivity(ActIncidentFilterBy.class, pickDepartments.intent).setup().get();
        ListView choices = departments.findViewById(R.id.listSelection);
        assertEquals("Medical", choices.getAdapter().getItem(0));
        choices.setItemChecked(0, true);
        departments.findViewById(R.id.btnApply).performClick();
        // The picker's result is not passed back on its own here, so its result code and intent
        // are handed to the filter activity.
        shadowOf(filter.requireActivity()).receiveResult(pickDepartments.intent, shadowOf(departments).getResultCode(),
                shadowOf(departments).getResultIntent());
        filter.requireView().findViewById(R.id.btnApply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter.requireActivity()).getResultCode());
        // Picking "Medical" stored department id "2" in the filter kept in Pref.
        assertEquals("2", Pref.getInstance().getTeamMAngerIncidentFilters().getSelectedDepartmentsArrayList().get(0).getKey());
        // Only the incident in department 2 is left.
        assertEquals(1, shownRows(items, 1));

        // The clear button is pressed on a newly opened filter screen, not on the one used above.
        openFilter(items.get()).requireView().findViewById(R.id.btnClearFilter).performClick();
        assertEquals(2, shownRows(items, 2));
    }

    private static FieldOption option(String id) {
        FieldOption option = new FieldOption();
        option.setId(id);
        return option;
    }

    /**
     * Each incident is named "department/type/priority", so a missing priority shows as "null".
     * The selected event id is set first because the incident is stored under the current event.
     * Priority sits in the primary form as a list holding one map with an id.
     */
    private static void storeIncident(String eventId, String departmentId, String typeId, String priorityId, int deleted) {
        Pref.getInstance().setSelectedEventID(eventId);
        IncidentDetails incident = incident(departmentId + "/" + typeId + "/" + priorityId, departmentId, "3");
        incident.setIncidentTypeId(typeId);
        incident.setIsDeleted(deleted);
        if (priorityId != null) {
            incident.getFormsMap().get("primary_form").getFormData()
                    .setOther("priority", Collections.singletonList(Collections.singletonMap("id", priorityId)));
        }
        DashboardTest.store(incident);
    }

    /**
     * The repository runs the where-expression built for the given user and filters and returns
     * the type-name column. Names are sorted so the result does not depend on the order the store
     * returns.
     */
    private static List<String> listed(String userId, FiltersEntity filters) {
        List<String> names = new ArrayList<>();
        new IncidentRepository(new IncidentLocalDataSource(), null, null).getIncidentsData(ItemListFragment.getWhereExpression(userId, filters),
                new ArrayList<>(Collections.singletonList("incident_type_name"))).blockingGet().get(0).allResults()
                .forEach(row -> names.add(row.getString(1)));
        Collections.sort(names);
        return names;
    }

    @Test
    public void theListRulesOfEventUserAndFilterCriteria() {
        // The facility id is kept encrypted in Pref.
        Pref.getInstance().setSelectedFacilityID(StringSanitizer.encrypt("1"));
        storeIncident("101", "1", "1", "1", 0);
        storeIncident("101", "2", "1", "2", 0);
        storeIncident("101", "2", "2", null, 0);
        // The same as the first incident but flagged deleted, so it must not be listed.
        storeIncident("101", "1", "1", "1", 1);
        // Stored under event 102, so it falls outside the event selected below.
        storeIncident("102", "1", "1", "1", 0);
        // storeIncident left event 102 selected; the queries below run for event 101.
        Pref.getInstance().setSelectedEventID("101");
        List<String> all = Arrays.asList("1/1/1", "2/1/2", "2/2/null");
        assertEquals("the selected event's, not deleted", all, listed(null, null));
        assertEquals("nothing selected narrows nothing", all, listed(null, new FiltersEntity()));

        FiltersEntity filters = new FiltersEntity();
        filters.setSelectedDepartmentsArrayList(new ArrayList<>(Arrays.asList(option("1"), option("2"))));
        // Departments 1 and 2 together cover all three incidents, so values within one criterion
        // are alternatives.
        assertEquals("any value of a criterion", all, listed(null, filters));
        filters.setSelectedIncidentTypesArrayList(new ArrayList<>(Collections.singletonList(option("1"))));
        // Adding type 1 drops "2/2/null", so each criterion must hold as well.
        assertEquals("every criterion", Arrays.asList("1/1/1", "2/1/2"), listed(null, filters));
        filters.setSelectedPriorityArrayList(new ArrayList<BaseEntity>(Collections.singletonList(option("2"))));
        // Priority 2 keeps only "2/1/2"; the incident without a priority is excluded.
        assertEquals("the primary form's priority", Collections.singletonList("2/1/2"), listed(null, filters));
        // Every incident was assigned to user "3", so user "1" gets none.
        assertEquals("the user's assigned incidents", Collections.emptyList(), listed("1", null));

        ItemListFragment list = new ItemListFragment();
        // A new fragment has no user id set.
        assertEquals(ItemListFragment.ACTION_INCIDENT_QUEUE_FILTER, list.getFilterAction());
        // The device id is stored encrypted and matches the list's user id "3".
        Pref.getInstance().setDeViceID(StringSanitizer.encrypt("3"));
        list.userId = "3";
        assertNull("one's own items use the default filter screen", list.getFilterAction());
    }
}
