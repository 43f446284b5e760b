/*
 * Imports incident types from CSV files and incident form layouts from a JSON file in the same
 * folder, then asks IncidentFormLocalDataSource for the forms of type 7 through a callback. The
 * type object is built by hand with f1 as its primary form. The result therefore holds f1 first,
 * then f2, which is the one downloaded form mapped to type 7. The flags on each returned layout
 * come from its imported form_data: f1 has a textbox marked required and for the communicator, and
 * f2 has only an attachment section. The callback's result is collected in a list and waited for.
 */
package com.cyvino.communicator.data.incidentFormBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidentType.IncidentTypeCSVDataSource;
import com.cyvino.communicator.data.incidentType.models.IncidentType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Incident form layouts imported from the downloaded JSON file and read back for an incident type, as the incident form asks. */
@RunWith(RobolectricTestRunner.class)
public class IncidentFormImportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 under the given name in the temporary folder.
     */
    private void write(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void anIncidentTypesFormsComePrimaryFirstThenMappedWithTheImportedFlags() throws Exception {
        // f1 has is_primary set to true and one textbox with fieldRequiredOption and
        // fieldCommunicatorOption; f2 has only an attachment section.
        write("account_incident_form_layout.json", "[{\"_id\":{\"$oid\":\"f1\"},\"form_layout_name\":\"Intake\",\"is_primary\":true,"
                + "\"form_data\":[{\"id\":\"s1\",\"type\":\"elementSection\",\"elements\":[{\"uniqueId\":\"e1\",\"type\":\"textbox\","
                + "\"fieldLabel\":\"Summary\",\"fieldRequiredOption\":true,\"fieldCommunicatorOption\":true,\"fieldKey\":\"summary\","
                + "\"fieldDefaultText\":\"Describe\"}]}]},"
                + "{\"_id\":{\"$oid\":\"f2\"},\"form_layout_name\":\"Follow-up\",\"form_data\":[{\"id\":\"s2\",\"type\":\"attachmentSection\"}]}]");
        // f9 is mapped but was never downloaded; f3 belongs to another type.
        write("ims_incident_type_incident_form_mapping.csv", "id,account_id,incident_type_id,incident_form_id,incident_form_order,is_deleted\n"
                + "1,1,7,f2,1,0\n2,1,7,f9,2,0\n3,1,8,f3,1,0\n");
        // The incident type import reads these files as well; each holds only a header, so among
        // its files only the form mapping adds rows.
        for (String name : new String[]{"ims_incident_type.csv", "ims_incident_type_department_mapping.csv",
                "ims_incident_type_facility_mapping.csv", "ims_incident_type_parent_mapping.csv"}) {
            write(name, "id\n");
        }
        // The type import, which also reads the form mapping file, runs before the form import;
        // blockingFirst waits for each to emit.
        new IncidentTypeCSVDataSource().getIncidentTypes(folder.getRoot().getPath(), null).blockingFirst();
        new IncidentFormJSONDataSource().getIncidentForm(folder.getRoot().getPath(), null).blockingFirst();

        // Not read from the store: the id and the primary form are set here, and
        // ims_incident_type.csv has no rows.
        IncidentType type = new IncidentType();
        type.setId("7");
        type.setPrimaryIncidentFormId("f1");
        List<List<IncidentFormLayout>> loaded = new ArrayList<>();
        // onDataNotAvailable adds null, so the list fills either way and the wait ends; a null
        // then fails at the size check.
        new IncidentFormLocalDataSource().getIncidentForm(type, new IncidentFormDataSource.LoadFormsCallbacks() {
            @Override
            public void onDataLoaded(List<IncidentFormLayout> forms) {
                loaded.add(forms);
            }

            @Override
            public void onDataNotAvailable() {
                loaded.add(null);
            }
        });
        // Waits until one of the callbacks has run.
        DataLayerTestSupport.await(() -> !loaded.isEmpty());

        List<IncidentFormLayout> forms = loaded.get(0);
        // f1 comes from the type object and f2 from the mapping; neither f9 nor f3 adds an entry.
        assertEquals(2, forms.size());
        assertEquals("Intake", forms.get(0).getFormLayoutName());
        // All three flags hold for f1: the required and communicator options of its textbox, and
        // its is_primary value.
        assertTrue(forms.get(0).isMandatory() && forms.get(0).isCommunicatorMandatory() && forms.get(0).isPrimary());
        assertEquals("Follow-up", forms.get(1).getFormLayoutName());
        // f2 has no required field, so it is not mandatory.
        assertFalse(forms.get(1).isMandatory());
        assertTrue("an attachment section shows on the communicator", forms.get(1).isFieldCommunicatorAvailable());
    }
}
