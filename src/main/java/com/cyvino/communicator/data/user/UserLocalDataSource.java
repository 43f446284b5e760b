/*
 * Reads users from the local Couchbase Lite database. getAssignedToUsers builds a filtered query
 * over user documents on each subscription. It maps every row to an AssignedToModel with display
 * name, initials, phone, image paths and visibility, then emits the whole list at once. The
 * database handle is taken once in the constructor and shared by the queries here. The other reads
 * and the status writes are delegated to a new UserDao on each call, and the bulk getUsers load is
 * not served by this class.
 */
package com.cyvino.communicator.data.user;

import android.text.TextUtils;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.user.models.Department;
import com.cyvino.communicator.data.user.models.User;
import com.couchbase.lite.ArrayExpression;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.PropertyExpression;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.couchbase.lite.VariableExpression;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserLocalDataSource extends BaseCsvDataSource implements UserDataSource {

    /**
     * Database handle obtained from CouchDataBaseManager when the instance is built; the
     * assigned-users query runs against it.
     */
    private final Database database;
    /**
     * Fetches all users (type USERS) assigned to the list of accounts and other filter parameters provided.
     *
     * @param selectedProjectType id of the department the users must belong to.
     * @param accountIdList       account id expressions the users are restricted to; when empty, all non-deleted users are considered.
     * @param moduleId            module the users' departments must belong to.
     * @return Observable<List<AssignedToModel>>, a List of all the users with assigned parameters as model AssignedToModel.
     */
    @Override
    public Observable<List<AssignedToModel>> getAssignedToUsers(final String selectedProjectType, final List<Expression> accountIdList, final String moduleId) {
        // A non-empty account list switches the filter to "id in list and not deleted"; an empty
        // list falls back to "not deleted" alone, so passing zero accounts widens the result to
        // all matching users. A null list throws here, before any subscription.
        final boolean archiveFilter = accountIdList.size() != 0;

        return new ObservableCreate<>(new ObservableOnSubscribe<List<AssignedToModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AssignedToModel>> emitter) {
                // Created per subscription, so each subscription fills its own list.
                final List<AssignedToModel> assignedToModelList = new ArrayList<>();
                // Runs the query synchronously inside subscribe, and the rows reach the emitter as
                // one list.
                queryAssignedUsers(accountIdList, moduleId, archiveFilter, selectedProjectType, assignedToModelList, emitter);

            }
        });
    }

    /**
     * Builds and runs the user query for getAssignedToUsers, appends one AssignedToModel per row
     * to assignedToModelList and reports the list or the query error through emitter. moduleId
     * must be non-null, since it is compared with equals below.
     */
    public void queryAssignedUsers(List<Expression> accountIdList, String moduleId, boolean isArchiveSelected,
                                    String selectedProjectType, List<AssignedToModel> assignedToModelList,
                                    ObservableEmitter<List<AssignedToModel>> emitter) {
        // Base filter for both branches: documents of type "user" whose login_status is the string
        // "1"; the values are compared as strings.
        Expression userExp = Expression
                .property("documentType")
                .equalTo(Expression.string("user"))
                .and(Expression.property("login_status")
                        .equalTo(Expression.string(String.valueOf(1))));
        // Archive-mode filter: the document's _id.$oid must be one of the supplied expressions,
        // and is_deleted must be "0".
        Expression userExp1 = Expression
                .property("_id.$oid").in(accountIdList
                        .toArray(new Expression[0]))
                .and(Expression.property("is_deleted")
                        .equalTo(Expression.string(String.valueOf(0))));
        // Default filter when no accounts are given: only users that are not deleted.
        Expression userExp2 = Expression.property("is_deleted")
                .equalTo(Expression.string(String.valueOf(0)));
        // departmentsVar is bound to each element of the departments array in the ANY clauses
        // below; the variables named "departments.id", "departments.module_id" and
        // "departments.display_in_contacts" read fields of that bound element.
        VariableExpression departmentsVar = ArrayExpression
                .variable("departments");
        PropertyExpression departments = Expression.property("departments");

        Expression deptId = ArrayExpression
                .variable("departments.id");
        Expression deptModuleId = ArrayExpression
                .variable("departments.module_id");

        Expression deptDisplayInContacts = ArrayExpression
                .variable("departments.display_in_contacts");

        // facilities expression
        VariableExpression facilitiesVar = ArrayExpression
                .variable("facility");
        // Same pattern for the facility array: facility_id reads the id of each bound facility
        // element.
        PropertyExpression facilities = Expression.property("facility");
        Expression facility_id = ArrayExpression
                .variable("facility.id");
        // module Id expression
        Expression moduleIdVar = deptModuleId
                .equalTo(Expression.string(moduleId));

        // Both branches select the same ten columns in the same order, and the row mapping below
        // reads them by index: 0 id, 1 account_id, 2 first_name, 3 last_name, 4 photo, 5
        // job_title, 6 email_address, 7 cellphone_phone_number, 8 available_status, 9 departments.
        // Both require available_status "1" and a facility whose id equals the decrypted selected
        // facility id from Pref. The non-"8" branch also requires the department id to equal
        // selectedProjectType.
        Query query;
        //selected Projects
        if (moduleId.equals("8")) {
            // module "8" matches on the department module only, not on the department id
            query = QueryBuilder
                    .select(SelectResult
                                    .property("_id.$oid"),
                            SelectResult
                                    .property("account_id"),
                            SelectResult
                                    .property("first_name"),
                            SelectResult
                                    .property("last_name"),
                            SelectResult.property("photo"),
                            SelectResult.property("job_title"),
                            SelectResult.property("email_address"),
                            SelectResult.property("cellphone_phone_number"),
                            SelectResult.property("available_status"),
                            SelectResult.property("departments"))
                    .from(DataSource.database(database))
                    .where(userExp.and(isArchiveSelected ? userExp1 : userExp2)
                            .and(Expression.property("available_status")
                                    .equalTo(Expression.string(String.valueOf(1))))
                            .and(ArrayExpression
                                    .any(departmentsVar)
                                    .in(departments)
                                    .satisfies(
                                            moduleIdVar
                                                    .and(deptDisplayInContacts
                                                            .equalTo(Expression
                                                                    .string(String.valueOf(1))))))
                            .and(ArrayExpression
                                    .any(facilitiesVar)
                                    .in(facilities)
                                    .satisfies(
                                            facility_id
                                                    .equalTo(Expression
                                                            .string(StringSanitizer.decrypt(Pref
                                                                    .getInstance()
                                                                    .getSelectedFacilityID()))))));
        } else {
            //selected Projects
            query = QueryBuilder
                    .select(SelectResult
                                    .property("_id.$oid"),
                            SelectResult
                                    .property("account_id"),
                            SelectResult
                                    .property("first_name"),
                            SelectResult
                                    .property("last_name"),
                            SelectResult.property("photo"),
                            SelectResult.property("job_title"),
                            SelectResult.property("email_address"),
                            SelectResult.property("cellphone_phone_number"),
                            SelectResult.property("available_status"),
                            SelectResult.property("departments"))
                    .from(DataSource.database(database))
                    .where(userExp.and(isArchiveSelected ? userExp1 : userExp2)
                            .and(Expression.property("available_status")
                                    .equalTo(Expression.string(String.valueOf(1))))
                            .and(ArrayExpression
                                    .any(departmentsVar)
                                    .in(departments)
                                    .satisfies(
                                            deptId
                                                    .equalTo(Expression
                                                            .string(selectedProjectType))
                                                    .and(moduleIdVar)
                                                    .and(deptDisplayInContacts
                                                            .equalTo(Expression
                                                                    .string(String.valueOf(1))))))
                            .and(ArrayExpression
                                    .any(facilitiesVar)
                                    .in(facilities)
                                    .satisfies(
                                            facility_id
                                                    .equalTo(Expression
                                                            .string(StringSanitizer.decrypt(Pref
                                                                    .getInstance()
                                                                    .getSelectedFacilityID()))))));
        }

        // Executing the query can throw CouchbaseLiteException, which is handled below; rows are
        // mapped one by one in result order.
        try {
            for (Result result : query.execute()) {
                AssignedToModel assignedToModel = new AssignedToModel();
                // The display value is first and last name joined by a space, so "Ana" and "Lee"
                // give "Ana Lee"; a missing name appears as "null".
                String description = (result.getString(2)) +
                        " " +
                        (result.getString(3));
                assignedToModel.setId(
                        result.getString(0));
                assignedToModel.setValue(description);
                // Small-image folder per account: account_id 42 gives
                // "Customer/42/User/Images/24x24"; a missing or non-numeric account_id reads as 0.
                String dirPath = "Customer/" +
                        result.getInt(1) +
                        "/User/Images/24x24";
                assignedToModel.setDirPath(dirPath);
                assignedToModel.setSubValue(result.getString(5));
                assignedToModel.setEmail(result.getString(6));
                String char1 = result.getString(2);
                String char2 = result.getString(3);
                // An empty or missing first_name contributes no initial.
                String initial1 = TextUtils.isEmpty(char1) ? "" : String.valueOf(char1.charAt(0));
                if (ActivityUtils.isNotEmpty(char2)) {
                    // For example, "ana" and "lee" give "AL", and an empty last name gives "A".
                    assignedToModel.setInitials((initial1 + char2.charAt(0)).toUpperCase());
                } else {
                    assignedToModel.setInitials(initial1.toUpperCase());
                }

                // A cellphone value of "0" is stored as an empty phone; anything else, including
                // null, is passed through.
                if ("0".equals(result.getString(7))) {
                    assignedToModel.setPhone("");
                } else {
                    assignedToModel.setPhone(result.getString(7));
                }
                // Image fields are set only when photo is non-empty. The popover image uses the
                // 48x48 variant under the same customer folder, so account 42 and photo "a.png"
                // end in "Customer/42/User/Images/48x48/a.png".
                if (!TextUtils.isEmpty(result.getString(4))) {
                    assignedToModel.setImageName(result.getString(4));
                    assignedToModel.setImage(result.getString(4));
                    assignedToModel.setPopoverImage("https://app.vendor.example/secure-media-url/" +
                            "Customer/" +
                            result.getInt(1) +
                            "/" +
                            "User/Images/48x48/" +
                            result.getString(4));
                }

                // A row is visible only when available_status is the string "1", which the where
                // clause also requires of every row.
                if (result.getString(8).equals(String.valueOf(1)))
                    assignedToModel.setVisible(true);
                else
                    assignedToModel.setVisible(false);

                // Every row starts unselected and unchecked and is tagged with the type "USERS".
                assignedToModel.setIsSelected(false);
                assignedToModel.setIsChecked(false);
                assignedToModel.setType("USERS");
                assignedToModelList.add(assignedToModel);
            }
            // The full list is emitted in one onNext after all rows are mapped.
            emitter.onNext(assignedToModelList);
        } catch (CouchbaseLiteException e) {
            // A failed query is logged and reaches subscribers through onError; no list is
            // emitted.
            e.printStackTrace();
            emitter.onError(e);
        }
    }


    /**
     * Binds the database at construction, so an instance keeps using the database that
     * CouchDataBaseManager returned at that moment.
     */
    public UserLocalDataSource() {
        database = CouchDataBaseManager.getInstance().getDatabase();
    }

    /**
     * The bulk load is not served by the local source and returns null.
     */
    @Override
    public Observable<List<User>> getUsers(String dirPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return null;
    }

    /**
     * Each of these delegates creates a fresh UserDao and returns or forwards its result
     * unchanged; no state is kept between calls here.
     */
    @Override
    public Observable<List<User>> getHandledByUsersList(String userId) {
        return new UserDao().getHandledByUsersList(userId);
    }

    @Override
    public Single<ArrayList<Department>> getUserDepartmentsList(String userId) {
        return new UserDao().getUserDepartments(userId);
    }

    @Override
    public Observable<User> getUser(String userId) {
        return new UserDao().getUser(userId);
    }

    @Override
    public Observable<List<Result>> getContacts(String constraint, String customerId, boolean isArchiveSelected, Expression userDepartmentExp) {
        return new UserDao().getContacts(constraint, customerId, isArchiveSelected, userDepartmentExp);
    }


    @Override
    public void updateMyStatusStatusIntoDB(JSONObject jsonObject, StatusUpdatedCallback callback) {
        new UserDao().updateMyStatusStatusIntoDB(jsonObject,callback);
    }


    @Override
    public void updateOnlineStatusIntoDB(JSONArray jsonArray, StatusUpdatedCallback callback) {
        new UserDao().updateOnlineStatusIntoDB(jsonArray,callback);
    }

    @Override
    public void updateOfflineStatus(StatusUpdatedCallback callback) {
        new UserDao().updateOfflineStatus(callback);
    }

    @Override
    public void updateChatStatusStatusIntoDB(JSONObject jsonObject, StatusUpdatedCallback callback) {
        new UserDao().updateChatStatusStatusIntoDB(jsonObject, callback);
    }
}
