/*
 * Fetches note templates from a remote API and saves them along with one facility mapping per
 * template. getNoteTemplate records the progress callbacks and hands its parameter to the
 * inherited makeAPIRequest. The overrides return the endpoint path, the document type, an id sort,
 * the list of requested fields and a filter on the selected facility. onSuccessResponse parses the
 * JSON result into NoteTemplate objects on the io executor and derives the mappings from each
 * template's extra facility_id value. It then saves the templates and after them the mappings.
 */
package com.cyvino.communicator.data.noteTemplate;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.noteTemplate.model.NoteTemplate;
import com.cyvino.communicator.data.noteTemplate.model.NoteTemplateFacilityMapping;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteTemplateRemoteDataSource extends BaseRemoteDataSource implements NoteTemplateDataSource {

@Override
public Observable<List<NoteTemplate>> getNoteTemplate( final String parameter, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {

        // Each call overwrites the inherited field, so when calls overlap the field holds the
        // callbacks of the most recent one. It is set before the request is made.
        this.mLoadDataProgressCallbacks = mLoadDataProgressCallbacks;

        // The caller's argument is passed to makeAPIRequest as the first argument, with an empty
        // string as the second.
        Observable<List<NoteTemplate>> taskObservable = makeAPIRequest(parameter, "");
        return taskObservable;
}

@Override
public String getDocumentType() {
        return NoteTemplate.DOCUMENT_TYPE;
        }

@Override
public String getAPIEndPoint() {
        return "/noteTemplate";
        }

/**
 * Returns at once, because parsing and saving run on the io executor. A result with no templates
 * stops at the filter, so nothing is saved. Otherwise the templates are saved before the mappings
 * collected in the local list. Any error is only printed.
 */
@Override
public void onSuccessResponse(JSONObject result) {

        final ArrayList<NoteTemplateFacilityMapping> noteTemplateFacilityMappings = new ArrayList<>();

        // Parse the response on the io executor, collect the facility mappings of the templates and save both
        Observable.fromCallable(() -> getResultList(result, NoteTemplate.class))
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                .filter(noteTemplates -> !noteTemplates.isEmpty())
                .doOnNext(noteTemplates -> noteTemplateFacilityMappings.addAll(prepareCommunicatorMessageFacilityMappingData(noteTemplates)))
                .map(noteTemplates -> saveDocuments(noteTemplates))
                .doOnNext(saved -> saveDocuments(noteTemplateFacilityMappings))
                .subscribe(saved -> { }, Throwable::printStackTrace);

        }

/**
 * Builds one mapping per template, in input order. Each copies the account id and deletion flag,
 * converts the template id with decryptToLong, and reads facility_id from the template's
 * extra-property map. A missing key becomes the text "null" through String.valueOf. blockingGet
 * returns immediately because the source is an in-memory list.
 */
private ArrayList<NoteTemplateFacilityMapping> prepareCommunicatorMessageFacilityMappingData(ArrayList<NoteTemplate> result) {
        // Map every note template to the facility it was requested for
        return Observable.fromIterable(result).map(noteTemplate -> {
                NoteTemplateFacilityMapping noteTemplateFacilityMapping = new NoteTemplateFacilityMapping();
                noteTemplateFacilityMapping.setAccountId(noteTemplate.getAccountId());
                noteTemplateFacilityMapping.setNoteTemplateId(StringSanitizer.decryptToLong(noteTemplate.getId()));
                noteTemplateFacilityMapping.setFacilityId(String.valueOf(noteTemplate.getOther().get("facility_id")));
                noteTemplateFacilityMapping.setIsDeleted(noteTemplate.getIsDeleted());
                return noteTemplateFacilityMapping;
        }).toList(ArrayList<NoteTemplateFacilityMapping>::new).blockingGet();
        }

/**
 * Produces a single ascending sort on id: [{"colId":"id","sort":"asc"}].
 */
@Override
public JSONArray getSortParameters() {
        JSONArray sorts = new JSONArray();
        JSONObject messageUpdatedOnSort = new JSONObject();
        try {
        messageUpdatedOnSort.put("colId", "id");
        messageUpdatedOnSort.put("sort", "asc");
        sorts.put(messageUpdatedOnSort);
        } catch (JSONException e) {
        e.printStackTrace();
        }
        return sorts;
        }


/**
 * Requests the names from ActivityUtils.getFieldNames, minus account_id and original_content, each
 * as an object with a name key. facility_id is not declared on NoteTemplate, so it comes back
 * through the extra-property map. If no names remain, the array stays empty and facility_id is not
 * added either.
 */
@Override
public JSONArray getFieldsParameters() {
        ArrayList<String> excludeFields = new ArrayList<>();
        excludeFields.add("account_id");
        excludeFields.add("original_content");
        JSONArray fields = new JSONArray();
        List<String> includeFieldArray = ActivityUtils.getFieldNames(NoteTemplate.class, excludeFields);
        for (String key : includeFieldArray){
        JSONObject field = new JSONObject();
        try {
        field.put("name", key);

        } catch (JSONException e) {
        e.printStackTrace();
        }
        // facility_id is added once, before the first included field. For fields a and b the array
        // becomes facility_id, a, b.
        try {
        // Include Facility id
        JSONObject facility_Id_Field = new JSONObject();
        facility_Id_Field.put("name", "facility_id");
        if (fields.length() == 0) {
        fields.put(facility_Id_Field);
        }
        } catch (JSONException e) {
        e.printStackTrace();
        }
        // Include Current Field
        fields.put(field);
        }
        return fields;
        }

/**
 * Produces [{"facility_filter":[{"facility_id":<selected>}]}]. If a put throws, the error is
 * printed and the array is returned empty.
 */
@Override
public JSONArray getFilterParameters() {
        JSONArray filters = new JSONArray();
        try {
        JSONObject filter = new JSONObject();
        JSONArray documentTypeFilter = new JSONArray();
        JSONObject selectedFacility = new JSONObject();
        selectedFacility.put("facility_id", getSelectedFacility());
        documentTypeFilter.put(selectedFacility);
        filter.put("facility_filter", documentTypeFilter);
        filters.put(filter);
        } catch (Exception e) {
        e.printStackTrace();
        }

        return filters;
        }

}
