/*
 * Data access for group chat records in the Couchbase Lite database held by CouchDataBaseManager,
 * plus an RxJava wrapper for leaving a group. insertGroup converts a GroupChatInfo to a map with
 * Jackson and saves it under an id built from the document type and group id, reporting the
 * outcome through the callback. getGroupIds reads back the group_id of every live group document.
 * exitGroup wraps an ExitGroupSubscribe for the given group as an Observable.
 */
package com.cyvino.communicator.data.message;

import app.core.data.group.rx.ExitGroupSubscribe;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.PropertyExpression;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.cyvino.communicator.utility.AppUtils;

import io.reactivex.Observable;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupChatInfoDao
{
    public Observable<Object> exitGroup( String groupId )
    {
        try {
            ExitGroupSubscribe publisher = new ExitGroupSubscribe(groupId);
            // ObservableCreate calls the publisher each time an observer subscribes, so no exit
            // work starts until subscription.
            return new ObservableCreate<>(publisher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if building the publisher throws; the caller then gets null rather than an
        // error Observable.
        return null;
    }

    public ArrayList<String> getGroupIds() {
        ArrayList<String> groupIds = new ArrayList<>();
        Database db = CouchDataBaseManager.getInstance().getDatabase();
        Expression existsExpression = Expression.property("documentType").equalTo(Expression.string(GroupChatInfo.DOCUMENT_TYPE));
        PropertyExpression groupIdExpression = Expression.property("group_id");
        Expression isDeletedExpression = Expression.property("is_deleted").equalTo(Expression.intValue(0));
        // Selects only group_id, for documents of the group chat type whose is_deleted is 0.
        Query query = QueryBuilder.select(SelectResult.expression(groupIdExpression)).from(DataSource.database(db)).where(existsExpression.and(isDeletedExpression));
        try {
            for (Result result : query.execute()) {
                groupIds.add(result.getString("group_id"));
            }
        }
        catch ( CouchbaseLiteException e ) {
            e.printStackTrace();
        }

        return groupIds;
    }

    public void insertGroup(final GroupChatInfo groupChatInfo, MessageDataSource.OnGroupChatSaveCallback onGroupChatSaveCallback )
    {
        try {

            Database db = CouchDataBaseManager.getInstance().getDatabase();

            // The id depends only on type and group id, so saving the same group again overwrites
            // its earlier document instead of adding a second one.
            String createdId = AppUtils.getDocumentId(GroupChatInfo.DOCUMENT_TYPE, groupChatInfo.getGroupId());
            final MutableDocument mutableDocument = new MutableDocument(createdId);

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // convertValue serializes through the @JsonProperty names, so the map keys are
            // group_id, is_deleted and so on, which is what getGroupIds queries; entries from
            // other are flattened in as top-level keys.
            Map<?, ?> map = objectMapper.convertValue(groupChatInfo, HashMap.class);
            mutableDocument.setData((Map<String, Object>)map);
            db.save(mutableDocument);

            // Runs only after save returns; a failure in conversion or saving goes to onError
            // instead.
            onGroupChatSaveCallback.onSaveSuccessful();

        } catch (Exception exception) {

            exception.printStackTrace();
            onGroupChatSaveCallback.onError();

        }
    }
}
