/*
 * Builds the resolutions query for a set of ids. The id match is combined with the caller's
 * condition and columns, and the query itself is left to ResolutionDao.getResolutions.
 */
package app.base.core.feature.resolution;

import com.cyvino.communicator.data.resolution.ResolutionDao;
import com.cyvino.communicator.data.resolution.models.Resolution;
import com.couchbase.lite.Expression;
import com.couchbase.lite.SelectResult;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * The resolutions among the given ids that also meet the caller's condition.
 */
public class ResolutionsByExpressionsFunction implements Function<Expression[], SingleSource<ArrayList<Resolution>>> {

    private final ResolutionDao dao;
    /**
     * May be null; then only the id match applies.
     */
    private final Expression whereClause;
    private final SelectResult[] selectResults;

    public ResolutionsByExpressionsFunction(ResolutionDao dao, Expression whereClause, SelectResult[] selectResults) {
        this.dao = dao;
        this.whereClause = whereClause;
        this.selectResults = selectResults;
    }

    @Override
    public SingleSource<ArrayList<Resolution>> apply(Expression[] resolutionIds) {
        // For example, ids "3" and "9" give id IN ("3", "9").
        Expression idExpression = Expression.property("id").in(resolutionIds);
        // A condition, when given, is combined with AND, so it can only narrow the id match.
        return dao.getResolutions(whereClause == null ? idExpression : idExpression.and(whereClause), selectResults);
    }
}
