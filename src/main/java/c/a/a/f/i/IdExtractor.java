package c.a.a.f.i;

import com.couchbase.lite.Result;

import io.reactivex.functions.Function;

/**
 * The document id of a row that selected Meta.id.
 */
public enum IdExtractor implements Function<Result, String> {
    INSTANCE;

    @Override
    public String apply(Result result) {
        return result.getString(0);
    }
}
