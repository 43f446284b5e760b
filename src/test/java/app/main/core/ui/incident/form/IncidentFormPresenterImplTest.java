/*
 * Checks IncidentFormPresenterImpl against one fixed form layout: an element section with three
 * fields and a comment section, under an Operator login unless a test changes it. The save checks
 * pass lists of per-section value maps keyed by element id or by field key, then read the name of
 * the first missing field. The edit check changes the incident, the permission set and the
 * read-only flag step by step on one presenter.
 */
package app.main.core.ui.incident.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.local.pref.Pref;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The incident form's rules: which fields a save requires, and who may edit an incident. */
@RunWith(RobolectricTestRunner.class)
public class IncidentFormPresenterImplTest {

    private IncidentDetails incident;
    private IncidentFormPresenterImpl presenter;

    @Before
    public void setUp() throws Exception {
        // Fresh stores for each test, so the login type set by one test does not leak into the
        // next.
        DataLayerTestSupport.freshStores();
        // The default user; aWebUserMustFillEveryRequiredField switches to Web.
        Pref.getInstance().setUserLoginType("Operator");
        // e1 is required and shown on the device, e2 is required but not shown on the device, and
        // e3 is the summary, found by its fieldKey.
        IncidentFormLayout layout = new ObjectMapper().readValue("{\"_id\":{\"$oid\":\"f1\"},\"is_primary\":true,\"form_data\":["
                + "{\"id\":\"s1\",\"type\":\"elementSection\",\"elements\":["
                + "{\"uniqueId\":\"e1\",\"type\":\"textbox\",\"fieldLabel\":\"Patient name\",\"fieldRequiredOption\":true,\"fieldCommunicatorOption\":true},"
                + "{\"uniqueId\":\"e2\",\"type\":\"textbox\",\"fieldLabel\":\"Control room note\",\"fieldRequiredOption\":true},"
                + "{\"uniqueId\":\"e3\",\"type\":\"textarea\",\"fieldLabel\":\"Summary\",\"fieldKey\":\"summary\",\"fieldCommunicatorOption\":true}]},"
                + "{\"id\":\"s2\",\"type\":\"commentSection\",\"fieldCommunicatorOption\":true}]}", IncidentFormLayout.class);
        incident = new IncidentDetails();
        presenter = new IncidentFormPresenterImpl(layout, null, null, incident, false, null, null);
    }

    /**
     * A list holding one section map with one value, the shape isValid takes.
     */
    private static List<HashMap<String, Object>> values(String key, Object value) {
        HashMap<String, Object> section = new HashMap<>();
        section.put(key, value);
        return Collections.singletonList(section);
    }

    @Test
    public void aRequiredFieldShownOnTheDeviceMustBeFilled() {
        // A value of only spaces counts as missing.
        assertFalse(presenter.isValid(values("e1", "  ")));
        assertEquals("Patient name", presenter.getMissingFieldName());
        // e2 is required but not shown on the device, so an Operator passes without it.
        assertTrue("the web's own required field is not asked of a device", presenter.isValid(values("e1", "Sam Hill")));

        // A value stored in formData satisfies the field even when no section map supplies it.
        presenter.formData.setOther("e1", "Sam Hill");
        assertTrue("a value already in the form counts", presenter.isValid(new ArrayList<>()));
    }

    @Test
    public void aWebUserMustFillEveryRequiredField() {
        Pref.getInstance().setUserLoginType("Web");
        assertFalse(presenter.isValid(values("e1", "Sam Hill")));
        assertEquals("Control room note", presenter.getMissingFieldName());
    }

    @Test
    public void aRequiredSummaryMustBeFilled() {
        // The summary is required only through this flag, since e3 has no required option of its
        // own.
        presenter.summaryRequired = true;
        assertFalse(presenter.isValid(values("e1", "Sam Hill")));
        assertEquals("Summary", presenter.getMissingFieldName());
        HashMap<String, Object> summary = new HashMap<>();
        summary.put("summary", "Fainted");
        // The summary goes in a second section map under its fieldKey, not its element id.
        assertTrue(presenter.isValid(Arrays.asList(values("e1", "Sam Hill").get(0), summary)));
    }

    @Test
    public void editingNeedsThePermissionOfTheLockState() {
        // No id yet marks the incident as new.
        assertTrue("a new incident is always editable", presenter.isEditable());
        incident.setId("7");
        assertFalse(presenter.isEditable());
        presenter.permissions.add("INCIDENT_EDIT");
        assertTrue(presenter.isEditable());
        // Once the incident is locked, INCIDENT_EDIT alone no longer allows editing.
        incident.setIsLocked(1);
        assertFalse(presenter.isEditable());
        presenter.permissions.add("LOCK_INCIDENT_EDIT");
        assertTrue(presenter.isEditable());
        // Read-only mode blocks editing even with both permissions.
        presenter.readOnlyMode = true;
        assertFalse(presenter.isEditable());
    }
}
