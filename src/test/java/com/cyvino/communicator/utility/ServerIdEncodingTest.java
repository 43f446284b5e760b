/*
 * Checks that a Section read by Jackson from JSON with encrypted ids keeps plain ids and a local
 * document id, and that StringSanitizer's encrypt and decrypt round-trip without
 * double-encrypting.
 */
package com.cyvino.communicator.utility;

import static org.junit.Assert.assertEquals;


import com.cyvino.communicator.data.sections.models.Section;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server ids arrive encrypted, are kept decrypted in the models and go back encrypted. */
@RunWith(RobolectricTestRunner.class)
public class ServerIdEncodingTest {

    @Test
    public void aDownloadedRecordKeepsPlainIdsAndItsLocalDocumentId() throws Exception {
        String json = "{\"id\":\"" + StringSanitizer.encrypt("17") + "\",\"facility_id\":\""
                + StringSanitizer.encrypt("42") + "\",\"parent_section_id\":\"\"}";
        // Unknown JSON fields are ignored instead of failing the read.
        Section section = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .readValue(json, Section.class);

        assertEquals("17", section.getId());
        assertEquals(42L, section.getFacilityId());
        // An empty parent_section_id reads as 0.
        assertEquals(0L, section.getParentSectionId());
        // The document id is "section-" plus the plain id, and it matches AppUtils.getDocumentId
        // for the same type and id.
        assertEquals("section-17", section.getDocumentId());
        assertEquals(section.getDocumentId(), AppUtils.getDocumentId("section", section.getId()));
    }

    @Test
    public void uploadsEncryptAgainAndLocalIdsPassUnchanged() {
        String encrypted = StringSanitizer.encrypt("17");
        assertEquals(encrypted, StringSanitizer.encrypt(StringSanitizer.decrypt(encrypted)));
        // Encrypting a value that is already encrypted returns it unchanged.
        assertEquals(encrypted, StringSanitizer.encrypt(encrypted));
        // A plain numeric id such as 1700000000001 decrypts to itself, and decryptToLong parses it
        // as a long.
        assertEquals("1700000000001", StringSanitizer.decrypt("1700000000001"));
        assertEquals(1700000000001L, StringSanitizer.decryptToLong("1700000000001"));
    }
}
