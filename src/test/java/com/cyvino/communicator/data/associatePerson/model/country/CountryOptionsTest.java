/*
 * Writes a two-country file and imports it through APCountryRepository. It then reads the list
 * back through a repository that has no JSON source and checks each stored field.
 */
package com.cyvino.communicator.data.associatePerson.model.country;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The associated person's country list: imported from the account's file, read through its DAO. */
@RunWith(RobolectricTestRunner.class)
public class CountryOptionsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void countriesImportedFromTheAccountFileAreReadBackThroughTheDao() throws Exception {
        Files.write(new File(folder.getRoot(), CountryJsonDataSource.COUNTRY_FILE_NAME).toPath(), ("["
                + "{\"id\":\"7001\",\"optionName\":\"Norway\",\"abbr\":\"NO\",\"dial_code\":47},"
                + "{\"id\":\"7002\",\"optionName\":\"Chile\",\"abbr\":\"CL\",\"dial_code\":56}]")
                .getBytes(StandardCharsets.UTF_8));
        new APCountryRepository(new CountryJsonDataSource(), new CountryLocalDataSource())
                .getCountries(folder.getRoot().getPath(), null).blockingFirst();

        Map<String, APCountry> stored = new HashMap<>();
        // This repository is built with no JSON source and asked with no folder, so the list is
        // read back from what the import stored.
        for (APCountry country : new APCountryRepository(null, new CountryLocalDataSource())
                .getCountries(null, null).blockingFirst()) {
            // Keyed by getKey, which the assertions expect to be the file's id.
            stored.put(country.getKey(), country);
        }
        assertEquals("Norway", stored.get("7001").getValue());
        // dial_code is a JSON number and comes back as an int.
        assertEquals(47, stored.get("7001").getDialCode());
        assertEquals("CL", stored.get("7002").getAbbr());
    }
}
