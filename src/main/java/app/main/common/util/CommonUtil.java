package app.main.common.util;

import com.cyvino.communicator.utility.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Field lists for the server's requests.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    /** The model's field names followed by the additional names it lacks, each once. */
    public static ArrayList<String> getUniqueFields(Class<?> modelClass, List<String> additionalKeys) {
        ArrayList<String> fields = ActivityUtils.getFieldNames(modelClass, Collections.emptyList());
        for (String key : additionalKeys) {
            if (!fields.contains(key)) {
                fields.add(key);
            }
        }
        return fields;
    }
}
