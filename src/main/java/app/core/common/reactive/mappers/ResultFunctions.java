package app.core.common.reactive.mappers;

import com.couchbase.lite.Result;

import io.reactivex.functions.Function;

/**
 * Functions over query rows: idMapper gives the document id of a row that selects Meta.id first.
 */
public final class ResultFunctions {
    public static final Function<Result, String> idMapper = result -> result.getString(0);

    private ResultFunctions() {
    }
}
