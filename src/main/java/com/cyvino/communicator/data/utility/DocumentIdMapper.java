package com.cyvino.communicator.data.utility;

import com.couchbase.lite.Result;

import io.reactivex.functions.Function;

/**
 * The document id of a row of a query that selects Meta.id.
 */
public class DocumentIdMapper implements Function<Result, String> {

    public static final DocumentIdMapper INSTANCE = new DocumentIdMapper();

    @Override
    public String apply(Result result) {
        return result.getString("id");
    }
}
