/*
 * Fetches teams from the /Teams endpoint through BaseRemoteDataSource, supplying the request's
 * filter, field list and sort order, and handles the JSON answer in onSuccessResponse. The
 * response is parsed into team lists on the background executor. For each list the team-user
 * mappings are built and collected first, then the teams pass through TeamsResponseFunction and
 * the collected mappings go to TeamUsersMappingConsumer. Errors along that chain are only printed.
 */
package com.cyvino.communicator.data.team;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import app.common.core.feature.team.TeamListFunction;
import app.common.core.feature.team.TeamResponseCallable;
import app.common.core.feature.team.TeamUsersFunction;
import app.common.core.feature.team.TeamUsersMappingConsumer;
import app.common.core.feature.team.TeamUsersMappingFunction;
import app.common.core.feature.team.TeamsResponseFunction;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.Maybe;

import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamsRemoteDataSource extends BaseRemoteDataSource implements TeamsDataSource {

    @Override
    public String getDocumentType() {
        return Team.DOCUMENT_TYPE;
    }

    @Override
    public String getAPIEndPoint() {
        return "/Teams";
    }

    @Override
    public JSONArray getFilterParameters() {
        // Builds [{"facility_filter":[{"facility_id": selected facility}]}] to limit results to
        // the selected facility; a failure before the last put returns an empty array.
        JSONArray filterFieldsArray = new JSONArray();
        try {

            JSONObject facilityFilterJsonObject = new JSONObject();


            JSONObject evidenceFilterJsonOption = new JSONObject();
            evidenceFilterJsonOption.put("facility_id", getSelectedFacility());
            JSONArray optionsJsonArray = new JSONArray();
            optionsJsonArray.put(evidenceFilterJsonOption);
            facilityFilterJsonObject.put("facility_filter", optionsJsonArray);

            filterFieldsArray.put(facilityFilterJsonObject);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterFieldsArray;
    }

    @Override
    public JSONArray getFieldsParameters() {
        JSONArray fieldsArray = new JSONArray();
        // Requests one {"name": field} entry for each name ActivityUtils.getFieldNames reports for
        // Team, which ties the requested columns to the model.
        List<String> headers = ActivityUtils.getFieldNames(Team.class, new ArrayList<>());
        for (String header : headers) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", header);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fieldsArray.put(jsonObject);
        }
        return fieldsArray;
    }

    @Override
    public JSONArray getSortParameters() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // Yields [{"colId":"id","sort":"asc"}].
            jsonObject.put("colId", "id");
            jsonObject.put("sort", "asc");
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public Observable<List<Team>> getTeams(String moduleId,
                                       LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        // Stores the callbacks in the inherited field before makeAPIRequest runs, then returns its
        // Observable unchanged.
        this.mLoadDataProgressCallbacks = mLoadDataProgressCallbacks;
        return makeAPIRequest(moduleId, "");
    }

    @Override
    public void onSuccessResponse(JSONObject resEntity) {
        ArrayList<TeamUsersMapping> resultList = new ArrayList<>();

        JSONObject finalResEntity = resEntity;
        // TeamResponseCallable parses the body on the background executor when subscribed, and
        // TeamListFunction then decides which results go on.
        Observable mArrayListl =
                new ObservableFromCallable<>(new TeamResponseCallable(this, finalResEntity))
                        .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                        .filter(TeamListFunction.INSTANCE);

        // resultList gathers mappings across emissions; this step runs before the map, so the
        // consumer below already sees the mappings for the current list.
        Consumer<ArrayList<Team>> addTeamUsersMappings = teams -> resultList.addAll(prepareTeamUsersMappingData(teams));
        mArrayListl.doOnNext(addTeamUsersMappings)
                .map(new TeamsResponseFunction(this))
                .doOnNext(new TeamUsersMappingConsumer(this, resultList))
                .subscribe(Functions.emptyConsumer(), e -> ((Throwable) e).printStackTrace());
    }

    private ArrayList<TeamUsersMapping> prepareTeamUsersMappingData(ArrayList<Team> teams) {
        // Each team becomes a mapping list through TeamUsersFunction, and TeamUsersMappingFunction
        // folds these into one; BundleUtils.blockingGet waits on the current thread, here the
        // background executor. An empty team list makes reduce complete with no value.
        Maybe listl = Observable.fromIterable(teams).map(TeamUsersFunction.INSTANCE)
                .reduce(TeamUsersMappingFunction.INSTANCE);
        return (ArrayList) BundleUtils.blockingGet(listl);
    }

    @Override
    public void getAssignedToTeamList(String selectedDepartmentId, String moduleId) {

    }
}
