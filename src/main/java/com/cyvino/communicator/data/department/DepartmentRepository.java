/*
 * Presents one DepartmentDataSource over up to three sources, local, remote and CSV, any of which
 * may be null. Queries that take a filter string use the first non-null source in that order. The
 * hierarchy, reporting-list and Expression queries go only to the local source and return null
 * when it is absent. The callback form of getDepartments instead asks each non-null source in
 * turn.
 */
package com.cyvino.communicator.data.department;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.department.models.Department;
import com.couchbase.lite.Expression;
import com.couchbase.lite.SelectResult;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class DepartmentRepository implements DepartmentDataSource {

    /**
     * Any of the three may be null, because the constructor stores them without checks. Every
     * method tests for null before it delegates.
     */
    private DepartmentLocalDataSource mDepartmentLocalDataSource;
    private DepartmentRemoteDataSource mDepartmentRemoteDataSource;
    private DepartmentCSVDataSource mDepartmentCSVDataSource;

    public DepartmentRepository(DepartmentLocalDataSource departmentLocalDataSource,
                                DepartmentRemoteDataSource departmentRemoteDataSource,
                                DepartmentCSVDataSource departmentCSVDataSource) {
        mDepartmentLocalDataSource = departmentLocalDataSource;
        mDepartmentRemoteDataSource = departmentRemoteDataSource;
        mDepartmentCSVDataSource = departmentCSVDataSource;
    }

    @Override
    public String getDepartmentHierarchy(String parentIdExpression) {
        // Only the local source is asked. A repository built without it returns null rather than
        // trying remote or CSV.
        if (mDepartmentLocalDataSource != null) {
            return mDepartmentLocalDataSource.getDepartmentHierarchy(parentIdExpression);
        }
        return null;
    }


    @Override
    public void getDepartments(final Context context, LoadDepartmentCallbacks loadDepartmentCallbacks) {

        // Local and remote are each asked through their own wrapper, which forwards both outcomes
        // to the caller's callbacks. The caller can therefore receive a result or
        // onDataNotAvailable from each of them, in whatever order they answer. A missing source is
        // simply skipped.
        if (mDepartmentLocalDataSource != null) {
            mDepartmentLocalDataSource.getDepartments(context, new LoadDepartmentCallbacks() {
                @Override
                public void onDataLoaded(List<Department> files) {
                    loadDepartmentCallbacks.onDataLoaded(files);
                }

                @Override
                public void onDataNotAvailable() {
                    loadDepartmentCallbacks.onDataNotAvailable();
                }
            });
        }
        if (mDepartmentRemoteDataSource != null) {
            mDepartmentRemoteDataSource.getDepartments(context, new LoadDepartmentCallbacks() {
                @Override
                public void onDataLoaded(List<Department> files) {
                    loadDepartmentCallbacks.onDataLoaded(files);
                }

                @Override
                public void onDataNotAvailable() {
                    loadDepartmentCallbacks.onDataNotAvailable();
                }
            });
        }
        if (mDepartmentCSVDataSource != null) {
            mDepartmentCSVDataSource.getDepartments(context, new LoadDepartmentCallbacks() {
                @Override
                public void onDataLoaded(List<Department> files) {
                }

                @Override
                public void onDataNotAvailable() {
                }
            });
        }
    }

    @Override
    public Observable<List<Department>> getDepartmentsReportingList(Expression userDepartmentIdExpression, Expression parentDepartmentIds) {
        // Reporting lists come only from the local source, and the result is null without it.
        if (mDepartmentLocalDataSource != null) {
            return mDepartmentLocalDataSource.getDepartmentsReportingList(userDepartmentIdExpression, parentDepartmentIds);
        }
        return null;
    }

    /**
     * The first non-null source wins, in the order local, remote, CSV, and later sources are not
     * asked. Each call goes to the source's getRequestDepartments with the same arguments. The result is
     * null when no source is set.
     */
    @Override
    public Observable<List<Department>> getRequestDepartments(String filterQuery, LoadDataProgressCallbacks mDataProgress) {
        if (mDepartmentLocalDataSource != null) {
            return mDepartmentLocalDataSource.getRequestDepartments(filterQuery, mDataProgress);
        }
        if (mDepartmentRemoteDataSource != null) {
            return mDepartmentRemoteDataSource.getRequestDepartments(filterQuery, mDataProgress);
        }
        if (mDepartmentCSVDataSource != null) {
            return mDepartmentCSVDataSource.getRequestDepartments(filterQuery, mDataProgress);
        }
        return null;
    }

    @Override
    public Observable<List<Department>> getDepartments(String filterQuery, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        // Uses the same order as getRequestDepartments. For example, a repository built with a
        // null local source and a set remote source sends the query to
        // DepartmentRemoteDataSource.getDepartments, which stores the progress callbacks and
        // starts an API request.
        if (mDepartmentLocalDataSource != null) {
            return mDepartmentLocalDataSource.getDepartments(filterQuery, mLoadDataProgressCallbacks);
        }
        if (mDepartmentRemoteDataSource != null) {
            return mDepartmentRemoteDataSource.getDepartments(filterQuery, mLoadDataProgressCallbacks);
        }
        if (mDepartmentCSVDataSource != null) {
            return mDepartmentCSVDataSource.getDepartments(filterQuery, mLoadDataProgressCallbacks);
        }
        return null;
    }


    @Override
    public Single<ArrayList<Department>> getDepartments(Expression expression, SelectResult... props) {

        // The Expression-based query is local only, so without a local source the caller gets null
        // instead of a Single.
        if (mDepartmentLocalDataSource != null) {
            return mDepartmentLocalDataSource.getDepartments(expression, props);
        }
        return null;
    }


}
