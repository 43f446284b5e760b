/*
 * Reads one user document, found by the id that AppUtils.getDocumentId builds from
 * User.DOCUMENT_TYPE and the user id. Its departments are emitted as a new list, once, through
 * onSuccess.
 */
package c.a.a.f.g0;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.user.models.Department;
import com.cyvino.communicator.data.user.models.User;
import com.cyvino.communicator.utility.AppUtils;
import com.couchbase.lite.Document;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;

/**
 * The departments of a stored user; none when the user is not stored or has none.
 */
public class UserDepartmentsSource implements SingleOnSubscribe<ArrayList<Department>> {

    private final String userId;

    public UserDepartmentsSource(String userId) {
        this.userId = userId;
    }

    @Override
    public void subscribe(SingleEmitter<ArrayList<Department>> emitter) {
        ArrayList<Department> departments = new ArrayList<>();
        // getDocument returns null for an id that is not stored; that case falls through and emits
        // the empty list.
        Document document = CouchDataBaseManager.getInstance().getDatabase().getDocument(AppUtils.getDocumentId(User.DOCUMENT_TYPE, userId));
        if (document != null) {
            // Unknown fields in the stored map are ignored instead of failing the conversion.
            User user = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .convertValue(document.toMap(), User.class);
            if (user.getDepartments() != null) {
                // The departments are copied into the list made above, so the emitted list is
                // never null, even when the user has no departments.
                departments.addAll(user.getDepartments());
            }
        }
        emitter.onSuccess(departments);
    }
}
