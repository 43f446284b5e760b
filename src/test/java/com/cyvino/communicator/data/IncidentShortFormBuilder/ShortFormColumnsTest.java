/*
 * Writes a one-document short-form layout into a temporary account folder and imports it through
 * IncidentShortFormRepository. It then reads the incident queue columns document back from the
 * local document database and checks which elements landed in its default collection and which in
 * its other collection.
 */
package com.cyvino.communicator.data.IncidentShortFormBuilder;

import static org.junit.Assert.assertEquals;

import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.incidents.IncidentQueueColumns;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The incident queue's short-form columns, built when the account's short-form layout is imported. */
@RunWith(RobolectricTestRunner.class)
public class ShortFormColumnsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void importKeepsLabelledFieldsAndExpandsIncidentTypeAndShownStatuses() throws Exception {
        // The layout has five elements: a labelled incident-type dropdown, a labelled photo
        // capture, a text with an empty label, a status whose two options carry timeline dates
        // (one shown, one hidden), and a labelled text.
        Files.write(new File(folder.getRoot(), "account_incident_shortform_layout.json").toPath(), ("[{\"_id\":{\"$oid\":\"sf-1\"},"
                + "\"eventModeData\":["
                + "{\"uniqueId\":\"u1\",\"type\":\"dropdown\",\"fieldKey\":\"incident_type\",\"fieldLabel\":\"Incident Type\"},"
                + "{\"uniqueId\":\"u2\",\"type\":\"image_capture\",\"fieldLabel\":\"Photo\"},"
                + "{\"uniqueId\":\"u3\",\"type\":\"text\",\"fieldLabel\":\"\"},"
                + "{\"uniqueId\":\"u4\",\"type\":\"status\",\"fieldKey\":\"status\",\"fieldLabel\":\"Status\",\"fieldOptions\":["
                + "{\"show\":true,\"timeline_data\":{\"uniqueId\":\"s1\",\"type\":\"date\",\"fieldLabel\":\"Closed On\"}},"
                + "{\"show\":false,\"timeline_data\":{\"uniqueId\":\"s2\",\"type\":\"date\",\"fieldLabel\":\"Opened On\"}}]},"
                + "{\"uniqueId\":\"u5\",\"type\":\"text\",\"fieldLabel\":\"Notes\"}]}]").getBytes(StandardCharsets.UTF_8));
        // blockingFirst waits for the first emission, so the import is finished before the stored
        // columns are read.
        new IncidentShortFormRepository(null, new ShortFormJSONDataSource(), new ShortFormLocalDataSource())
                .getIncidentShortForms(folder.getRoot().getPath(), null).blockingFirst();

        // Ignores stored properties that IncidentQueueColumns lacks, so the conversion does not
        // fail on them.
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        IncidentQueueColumns columns = mapper.convertValue(CouchDataBaseManager.getInstance().getDatabase()
                .getDocument("incident_queue_columns-").toMap(), IncidentQueueColumns.class);
        List<String> defaults = new ArrayList<>();
        for (FormElement element : columns.getShortFormDefaultCollection()) {
            defaults.add(element.getFieldLabel());
        }
        List<String> others = new ArrayList<>();
        for (FormElement element : columns.getShortFormNewCollection()) {
            others.add(element.getUniqueId());
        }
        // The incident-type field leads the defaults, followed by "Department" and "Created By",
        // which the layout file does not contain.
        assertEquals(Arrays.asList("Incident Type", "Department", "Created By"), defaults);
        // Of the rest, only the shown status option's timeline element s1 and the Notes text
        // remain; the photo, the unlabelled text and the hidden option s2 are absent.
        assertEquals(Arrays.asList("s1", "u5"), others);
    }
}
