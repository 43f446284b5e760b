// Stand-in for the account's server (README, "Server stand-in").
package accountserver;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the account's server's data downloads: builds the account zip and the task zip
 * from the store, in the files the app's CSV and JSON data sources read. The layout file lists,
 * one a line, "zipName fileName documentType [columns]"; a CSV gets its columns in the order the
 * app's CsvMapper schema reads them, a JSON file is an array of documents. Ids stay plain, as the
 * import reads them.
 */
public class DataZip {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final List<String> layout;

    DataZip(Path layoutFile) throws IOException {
        this.layout = Files.readAllLines(layoutFile, StandardCharsets.UTF_8);
    }

    /** The zip named zipName ("account" or "tasks"), its documents filtered by params. */
    @SuppressWarnings("unchecked")
    byte[] build(String zipName, Store store, Map<String, Object> params) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String line : layout) {
                String[] part = line.trim().split("\\s+");
                if (part.length < 3 || !part[0].equals(zipName)) {
                    continue;
                }
                List<Map<String, Object>> docs = (List<Map<String, Object>>) store.query(part[2], params)[1];
                zip.putNextEntry(new ZipEntry(part[1]));
                byte[] content = part[1].endsWith(".csv")
                        ? csv(part.length > 3 ? part[3].split(",") : new String[0], docs).getBytes(StandardCharsets.UTF_8)
                        : JSON.writeValueAsBytes(docs);
                zip.write(content);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A plain value's text; nested lists and maps are not CSV cells (their mapping files carry them). */
    private static String cell(Object value) {
        return value == null || value instanceof Map || value instanceof List || "".equals(value) ? null : String.valueOf(value);
    }

    private static String csv(String[] columns, List<Map<String, Object>> docs) {
        StringBuilder out = new StringBuilder(String.join(",", columns)).append('\n');
        for (Map<String, Object> doc : docs) {
            // A row ends at its last value: cells left empty at the end are not written, so the
            // reader leaves those properties (such as an "other" map) unset.
            int last = -1;
            for (int i = 0; i < columns.length; i++) {
                if (cell(doc.get(columns[i])) != null) {
                    last = i;
                }
            }
            for (int i = 0; i <= last; i++) {
                String text = cell(doc.get(columns[i]));
                text = text == null ? "" : text;
                if (text.contains(",") || text.contains("\"") || text.contains("\n")) {
                    text = '"' + text.replace("\"", "\"\"") + '"';
                }
                out.append(i == 0 ? "" : ",").append(text);
            }
            out.append('\n');
        }
        return out.toString();
    }
}
