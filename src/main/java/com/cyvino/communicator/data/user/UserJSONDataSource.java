/*
 * Imports users from a local JSON file into the Couchbase Lite database. getUsers opens the file
 * under the given directory and passes its reader to the inherited deleteInsertJsonData. parseJson
 * streams a top-level JSON array, maps each element to the given class, adds the derived
 * chat_status_value and sort_name fields and saves the result as a document keyed by its document
 * id. A failing element is skipped and parsing continues with the next one. The list getUsers
 * emits is always empty, since the data lands in the database rather than in the stream.
 */
package com.cyvino.communicator.data.user;

import android.text.TextUtils;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.user.models.Department;
import com.cyvino.communicator.data.user.models.User;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Result;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  User Data Source that fetches data from JSON local storage.
 */

public class UserJSONDataSource extends BaseCsvDataSource implements UserDataSource {

    private static final String TAG = "UserJsonDataSource";

    /**
     * Joined to the directory passed to getUsers, so dirPath "/data/x" reads
     * "/data/x/account_users.json".
     */
    public static final String USER_FILE_NAME = "account_users.json";

    @Override
    public Observable<List<User>> getUsers(final String dirPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {

        // The work runs on each subscription, on whatever scheduler the caller subscribes on; an
        // exception thrown while reading or importing reaches the subscriber as onError.
        return new ObservableCreate<>(new ObservableOnSubscribe<List<User>>() {
            @Override
            public void subscribe(ObservableEmitter<List<User>> emitter) throws Exception {

                final String mainCollection = "user";
                final Reader reader = getReader(dirPath + "/" + USER_FILE_NAME);
                deleteInsertJsonData(mainCollection, reader, User.class);
                // Emits a single empty list followed by completion, signalling only that the
                // import step finished.
                emitter.onNext(Collections.<User>emptyList());
                emitter.onComplete();
            }

        });
    }

    @Override
    public <E extends BaseDocument> void parseJson(Reader reader, Class<E> classType) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        // With a null reader nothing is parsed or saved.
        if (reader != null) {
            try {
                JsonFactory f = new JsonFactory();
                JsonParser jp = f.createParser(reader);
                final ObjectMapper mapper = new ObjectMapper();
                // Unknown JSON fields are ignored and empty strings deserialize as null objects,
                // so records with extra or blank fields still map to the class.
                mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
                jp.setCodec(mapper);
                jp.nextToken(); // skip the opening array token
                // Advances to the first element; for an empty array "[]" the next token is
                // END_ARRAY and the loop never runs.
                final AtomicBoolean hasNext = new AtomicBoolean(jp.nextToken() != JsonToken.END_ARRAY);
                while (hasNext.get()) {
                    try {
                        E obj = jp.readValueAs(classType);
                        HashMap documentMap = mapper.convertValue(obj, HashMap.class);
                        MutableDocument mutableDocument = new MutableDocument(obj.getDocumentId());
                        // A record without first_name throws here, which sends it to the catch
                        // below so it is not saved.
                        String tagsString = documentMap.get("first_name").toString();
                        // chat_status must be a string of digits: a non-string value or text such
                        // as "x" throws, and the record is skipped.
                        String chat_status = (String) documentMap.get("chat_status");
                        if (!TextUtils.isEmpty(chat_status)) {
                            switch (Integer.parseInt(chat_status)) {
                                case 1:
                                    documentMap.put("chat_status_value", "I'm available");
                                    break;
                                case 2:
                                    documentMap.put("chat_status_value", "I'm busy");
                                    break;
                                case 3:
                                case 4:
                                    documentMap.put("chat_status_value", "I'm offline");
                                    break;
                                default:
                                    documentMap.put("chat_status_value", "I'm offline");
                                    break;
                            }
                        } else {
                            documentMap.put("chat_status_value", "I'm offline");
                        }
                        // Any non-null my_status clears the text chosen above, so such users get
                        // an empty chat_status_value.
                        if (documentMap.get("my_status") != null) {
                            documentMap.put("chat_status_value", "");
                        }
                        //creating field for sorting
                        documentMap.put("sort_name", (documentMap.get("first_name") + " " + documentMap.get("last_name")));
                        // sort_name joins the two names with a space, so "Ana" and "Lee" give "Ana
                        // Lee", and a missing last_name yields "Ana null".
                        mutableDocument.setData(documentMap);
                        database.save(mutableDocument);
                        // hasMoreElements decides, from the parser position after this record,
                        // whether another element follows.
                        hasNext.set(hasMoreElements(jp));
                    } catch (Exception e) {
                        // skipChildren passes over the rest of a structure the parser stopped
                        // inside, so reading can resume at the next element; if moving on fails,
                        // the loop ends instead of repeating on the same token.
                        try {
                            jp.skipChildren();
                            hasNext.set(hasMoreElements(jp));
                        } catch (IOException e1) {
                            hasNext.set(false);
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This source only imports: the remaining getters return null and the status updates do
     * nothing.
     */
    @Override
    public Observable<List<User>> getHandledByUsersList(String searchTerm) {
        return null;
    }

    @Override
    public Single<ArrayList<Department>> getUserDepartmentsList(String userId) {
        return null;
    }

    @Override
    public Observable<List<Result>> getContacts(String constraint, String customerId, boolean isArchiveSelected, Expression userDepartmentExp) {
        return null;
    }

    @Override
    public Observable<List<AssignedToModel>> getAssignedToUsers(String departmentId, List<Expression> accounts, String moduleId) {
        return null;
    }

    @Override
    public Observable<User> getUser(String userId) {
        return null;
    }

    @Override
    public void updateChatStatusStatusIntoDB(JSONObject jsonObject, StatusUpdatedCallback callback) {

    }

    @Override
    public void updateMyStatusStatusIntoDB(JSONObject jsonObject, StatusUpdatedCallback callback) {

    }

    @Override
    public void updateOfflineStatus(StatusUpdatedCallback callback) {

    }

    @Override
    public void updateOnlineStatusIntoDB(final JSONArray jsonArray, StatusUpdatedCallback callback) {

    }

}
