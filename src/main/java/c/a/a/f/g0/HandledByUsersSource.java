/*
 * Builds a Couchbase Lite query over user documents for one module and converts each row to a User
 * with Jackson. The whole sorted list is emitted in one onNext, followed by onComplete; no
 * matching rows give an empty list.
 */
package c.a.a.f.g0;

import com.cyvino.communicator.data.user.models.User;
import com.couchbase.lite.ArrayExpression;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Ordering;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.couchbase.lite.VariableExpression;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who may handle records of a module: signed-up, not deleted, with a department of that
 * module; sorted by name and emitted as one list.
 */
public class HandledByUsersSource implements ObservableOnSubscribe<List<User>> {

    private final Database database;
    private final String moduleId;

    public HandledByUsersSource(Database database, String moduleId) {
        this.database = database;
        this.moduleId = moduleId;
    }

    @Override
    public void subscribe(ObservableEmitter<List<User>> emitter) throws Exception {
        VariableExpression department = ArrayExpression.variable("departments");
        // The status fields are compared with the strings "1" and "0". The last clause keeps a
        // user when any entry of its departments array satisfies the module check against
        // moduleId.
        Expression condition = Expression.property("documentType").equalTo(Expression.string(User.DOCUMENT_TYPE))
                .and(Expression.property("login_status").equalTo(Expression.string("1")))
                .and(Expression.property("is_deleted").equalTo(Expression.string("0")))
                .and(ArrayExpression.any(department).in(Expression.property("departments"))
                        .satisfies(ArrayExpression.variable("departments.module_id").equalTo(Expression.string(moduleId))));
        // Unknown JSON fields are ignored, so extra document properties do not make convertValue
        // throw.
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        List<User> users = new ArrayList<>();
        for (Result result : QueryBuilder.select(SelectResult.all()).from(DataSource.database(database)).where(condition)
                .orderBy(Ordering.property("sort_name").ascending()).execute()) {
            // SelectResult.all() nests each document under a key named after the database, hence
            // the getDictionary call with database.getName().
            users.add(mapper.convertValue(result.getDictionary(database.getName()).toMap(), User.class));
        }
        // The query runs in full before anything is emitted, so subscribers get one list rather
        // than a row at a time.
        emitter.onNext(users);
        emitter.onComplete();
    }
}
