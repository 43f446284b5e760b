/*
 * Reads every notepad type that is not deleted from the local Couchbase Lite database and converts
 * each stored document into a NotepadType with Jackson.
 */
package com.cyvino.communicator.data.notepadType;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.notepadType.models.NotepadType;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

public class NotepadTypeDao {

    /*
     * fetch all the notepad types that are not deleted
     * */
    public List<NotepadType> getNotepadType() {
        Database mCBLDatabase = CouchDataBaseManager.getInstance().getDatabase();
        /*
         * Create and Collect all the records of notepad type
         * */
        List<NotepadType> notepadTypes = new ArrayList<>();

        Expression expression = Expression.property("documentType").equalTo(Expression.string("notepadType"));
        From from = QueryBuilder.select(SelectResult.all()).from(DataSource.database(mCBLDatabase));
        // Matches only documents whose documentType is "notepadType" and whose is_deleted equals
        // the integer 0, so other document kinds stored in the same database are left out.
        Query query = from.where(Expression.property("is_deleted").equalTo(Expression.intValue(0)).and(expression));
        try {
            ObjectMapper mObjectMapper = new ObjectMapper();
            // Unknown properties are ignored, so stored fields that NotepadType does not declare
            // do not make the conversion throw.
            mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            for (Result result : query.execute()) {
                // SelectResult.all() nests each document under a key equal to the database name,
                // so that dictionary is unwrapped before it is converted.
                NotepadType mNotepadType = mObjectMapper.convertValue(result.getDictionary(mCBLDatabase.getName()).toMap(), NotepadType.class);
                notepadTypes.add(mNotepadType);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return notepadTypes;
    }
}
