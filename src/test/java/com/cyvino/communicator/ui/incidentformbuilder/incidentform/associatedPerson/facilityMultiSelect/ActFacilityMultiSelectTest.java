/*
 * Checks that the facility multi-select screen fills its title, list rows and checked rows from a
 * map placed in DueDataHolder before the activity is built, and that reading the map empties the
 * holder. The map goes in through the holder's updater, Robolectric then builds the activity with
 * a non-null Bundle, and the test reads the action bar, the list view and the holder in turn.
 */
package com.cyvino.communicator.ui.incidentformbuilder.incidentform.associatedPerson.facilityMultiSelect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.widget.ListView;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.accountFacilities.models.Facility;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The facility choice of an associated person, restored from saved state: its input comes from DueDataHolder. */
@RunWith(RobolectricTestRunner.class)
public class ActFacilityMultiSelectTest {

    @Test
    public void aRestoredScreenTakesItsInputFromTheHolder() {
        ArrayList<BaseEntity> facilities = new ArrayList<>();
        // Without this setting Jackson throws if a map key has no matching property on Facility,
        // so the two-key maps could not be turned into facilities.
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        for (String[] facility : new String[][]{{"1", "Main Arena"}, {"2", "North Park"}}) {
            facilities.add(mapper.convertValue(Map.of("id", facility[0], "facility_name", facility[1]), Facility.class));
        }
        HashMap<String, Object> input = new HashMap<>();
        input.put("fieldLabel", "Facilities");
        input.put("elementId", "facility");
        input.put("elementType", "facility");
        input.put("allList", facilities);
        // subList(1, 2) holds only the second facility, so list row 1 is the one expected to be
        // checked; it is copied because a subList is a view of the full list.
        input.put("selectedList", new ArrayList<>(facilities.subList(1, 2)));
        // The map must be in the holder before the activity is built, since the screen takes it
        // while it is being created.
        DueDataHolder.getInstance().updater.setValue(input);

        // Passing a Bundle rather than none makes the activity be created with saved state.
        ActFacilityMultiSelect screen = Robolectric.buildActivity(ActFacilityMultiSelect.class).setup(new Bundle()).get();

        assertEquals("Facilities", screen.getSupportActionBar().getTitle());
        ListView list = screen.findViewById(R.id.listSelection);
        assertEquals(2, list.getCount());
        // Row 1 is the facility that was put in selectedList.
        assertEquals(true, list.isItemChecked(1));
        assertNull("the holder is released once read", DueDataHolder.getInstance().getValue());
    }
}
