/*
 * Fetches request-form layouts from the "/formlayout" endpoint, works out several flags for each
 * layout by walking its sections, and upserts each layout into the Couchbase Lite database.
 * getRequestForms stores the progress callbacks and hands off to makeAPIRequest from the base
 * class, while the overrides below supply the input parameters, the sort order, the endpoint and
 * the document type. The reply arrives in onSuccessResponse, whose "data" array is parsed into
 * RequestFormLayout objects. Each id is passed through StringSanitizer.decrypt, and then
 * insertMainTableData runs on the I/O executor. While primary layouts are scanned, their elements
 * are also collected into two insertion-ordered maps that live on the instance.
 */
package com.cyvino.communicator.data.requestFormBuilder;

import android.text.TextUtils;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.data.formBuilder.models.Id;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.requestFormBuilder.models.RequestFormLayout;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestFormRemoteDataSource extends BaseRemoteDataSource implements RequestFormDataSource {

  /**
   * Elements of primary layouts that carry a "fieldKey" property, keyed by that value; a later
   * element with the same key replaces the earlier one but keeps the position the key was first
   * inserted at.
   */
  private LinkedHashMap<String, FormElement> mDefaultFieldColumns = new LinkedHashMap<>();
  /**
   * Elements of primary layouts without a "fieldKey", keyed by their unique id; neither map is
   * cleared in this class, so entries accumulate across calls.
   */
  private LinkedHashMap<String, FormElement> mNewFieldColumns = new LinkedHashMap<>();

  // Field keys whose required flag does not make the form mandatory
  private String[] excludeType =
      new String[] {
        "event",
        "incident_type",
        "alcohol_related",
        "customer_complaint",
        "fan_conduct_related",
        "priority"
      };

  /**
   * True only for a non-empty label whose type is none of the four listed; TextUtils.isEmpty
   * treats null and "" alike, and a null type passes. Example: label "Name" with type "text" gives
   * true, label "Photo" with type "image_capture" gives false.
   */
  private boolean isValidElement(String label, String type) {
    return !TextUtils.isEmpty(label)
        && !(TextUtils.equals(type, "image_capture"))
        && !(TextUtils.equals(type, "file_uploader"))
        && !(TextUtils.equals(type, "static_text"))
        && !(TextUtils.equals(type, "default_field_textarea"));
  }

  /**
   * The presence of the "fieldKey" key decides the map, not its value, so a key mapped to null is
   * stored under the string "null" by String.valueOf.
   */
  private void prepareDefaultAndNewFieldsMaps(FormElement formElement) {

    Map<String, Object> additionalProperties = formElement.getAdditionalProperties();

    if (additionalProperties.containsKey("fieldKey")) {
      String fieldKey = String.valueOf(additionalProperties.get("fieldKey"));
      mDefaultFieldColumns.put(fieldKey, formElement);
    } else {
      String elementId = formElement.getUniqueId();
      mNewFieldColumns.put(elementId, formElement);
    }
  }

  /**
   * Paging starts at 0, updated_on carries lastSyncedAt as given, and formType is fixed to
   * "request"; moduleCode is not used. With org.json, putting a null lastSyncedAt removes the key,
   * and on JSONException the partly filled object is still returned.
   */
  @Override
  public JSONObject getInputParameters(String lastSyncedAt, String moduleCode) {
    JSONObject inputParams = new JSONObject();

    try {
      inputParams.put("start", 0);
      inputParams.put("updated_on", lastSyncedAt);
      inputParams.put("is_third_party_api", "1");
      inputParams.put("show_hierarchy", "0");
      inputParams.put("sort", getSortParameters());
      inputParams.put("getAllFields", "1");
      inputParams.put("formType", "request");

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return inputParams;
  }

  /**
   * Keeps the callbacks in the inherited field before the request is made; the timestamp is
   * forwarded with an empty second argument.
   */
  @Override
  public Observable<List<RequestFormLayout>> getRequestForms(
      String timeStamp, LoadDataProgressCallbacks context) {
    mLoadDataProgressCallbacks = context;

    return makeAPIRequest(timeStamp, "");
  }

  @Override
  public void getSelectedRequestForm(String key, LoadFormsCallbacks callbacks) {}

  /**
   * A one-entry array that sorts by form_layout_name ascending.
   */
  @Override
  public JSONArray getSortParameters() {
    JSONArray sortBy = new JSONArray();
    JSONObject jObj = new JSONObject();
    try {
      jObj.put("colId", "form_layout_name");
      jObj.put("sort", "asc");

      sortBy.put(jObj);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return sortBy;
  }

  /**
   * For each form, this sets its flags, converts it to a map with Jackson and saves it. The
   * resulting list holds keys only for forms whose document already existed, so it is empty when
   * every form is new or fails.
   */
  @Override
  public <E extends BaseDocument> Single<List<String>> insertMainTableData(ArrayList<E> forms) {

    Database couchDataBase = CouchDataBaseManager.getInstance().getDatabase();

    // The conversion below ignores unknown properties and reads empty strings as null.
    ObjectMapper oMapper = new ObjectMapper();
    oMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    oMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);

    // Fails fast with a NullPointerException before any stream is built.
    Objects.requireNonNull(forms, "source is null");
    return new ObservableFromIterable<>(forms)
        .flatMap(
            currentForm -> {
              RequestFormLayout requestForm = (RequestFormLayout) currentForm;

              // Excluded keys as a list for contains; an element with no fieldKey yields null,
              // which is not in the list, so it still counts.
              List<String> arrayList = Arrays.asList(excludeType);

              boolean isPrimary = requestForm.isPrimary();
              List<FormSection> sectionArrayList = requestForm.getFormData();

              for (FormSection formSection : sectionArrayList) {
                if (formSection.getType().equalsIgnoreCase("elementSection")) {
                  List<FormElement> formElements = formSection.getFormElements();

                  // A non-null but empty list still marks the form as having an element or grid
                  // section.
                  if (formElements != null) {
                    requestForm.setElementOrGridSectionAvailable(true);

                    for (FormElement formElement : formElements) {
                      // Flags are only ever set to true and never reset, so one qualifying element
                      // anywhere is enough. Example: a required element with fieldKey "priority"
                      // leaves isMandatory false, while one with fieldKey "title" sets it.
                      if (formElement.isFieldRequiredOption()) {
                        if (!(arrayList.contains(formElement.getAdditionalProperties().get("fieldKey")))){
                          requestForm.setMandatory(true);
                          // Communicator-mandatory needs all three conditions: the element is
                          // required, its key is not excluded, and it has the communicator option.
                          if (formElement.isFieldCommunicatorOption()) {
                            requestForm.setCommunicatorMandatory(true);
                          }
                        }
                      }

                      if (formElement.isFieldCommunicatorOption()) {
                        requestForm.setCommunicatorElementOrGridSectionAvailable(true);
                        requestForm.setFieldCommunicatorAvailable(true);
                      }

                      // Only primary layouts feed the two field maps.
                      if (isPrimary) {
                        if (isValidElement(formElement.getFieldLabel(), formElement.getType())) {
                          prepareDefaultAndNewFieldsMaps(formElement);
                        }
                      }
                    }
                  }
                }

                if (formSection.getType().equalsIgnoreCase("gridSection")) {
                  List<FormElement> gridData = formSection.getGridData();
                  if (gridData != null) {
                    requestForm.setElementOrGridSectionAvailable(true);
                    for (FormElement currentElement : gridData) {
                      if (currentElement.isFieldCommunicatorOption()) {
                        requestForm.setCommunicatorElementOrGridSectionAvailable(true);
                        requestForm.setFieldCommunicatorAvailable(true);
                        // Once one communicator element is seen, both flags are already set, so
                        // the rest of the grid is skipped.
                        break;
                      }
                    }
                  }
                }

                if (formSection.getType().equalsIgnoreCase("attachmentSection")) {
                  // An attachment section sets only this flag, not the element-or-grid flags.
                  requestForm.setFieldCommunicatorAvailable(true);
                }
              }

              // The flags computed above are @JsonProperty fields, so they become part of the
              // stored map.
              try {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> propsMap = oMapper.convertValue(requestForm, HashMap.class);

                // Couchbase Lite returns null here when no document with this id exists, which
                // selects between an update and an insert.
                Document currentDocument =
                    couchDataBase.getDocument(requestForm.getDocumentId());

                MutableDocument mutableType = new MutableDocument(requestForm.getDocumentId());

                if (currentDocument != null) {
                  mutableType = currentDocument.toMutable();
                }

                // setData replaces the whole content, so properties missing from propsMap are
                // dropped from an existing document.
                mutableType.setData(propsMap);

                couchDataBase.save(mutableType);

                // Only documents that already existed report their key
                return currentDocument != null
                    ? Observable.just(requestForm.getKey())
                    : Observable.<String>empty();

              } catch (Exception e) {
                // On any failure this form is skipped and yields no key, while the other forms
                // continue.
                e.printStackTrace();
              }
              return Observable.<String>empty();
            })
        .toList();
  }

  /**
   * Ids are rewritten in place before insertion, so the stored maps and the keys from getKey carry
   * the value returned by StringSanitizer.decrypt.
   */
  @Override
  public void onSuccessResponse(JSONObject response) {
    JSONArray jsonArray = response.optJSONArray("data");

    ArrayList<RequestFormLayout> requestFormLayouts = parseJson(jsonArray, RequestFormLayout.class);

    for (RequestFormLayout requestFormLayout : requestFormLayouts) {
      Id tempId = requestFormLayout.getId();
      tempId.set$oid(StringSanitizer.decrypt(tempId.get$oid()));
      requestFormLayout.setId(tempId);
    }

    Single<List<String>> insertTask = insertMainTableData(requestFormLayouts);
    // Runs on the I/O executor; the returned keys are discarded and errors are only printed, so
    // nothing here signals completion to a caller.
    insertTask
        .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
        .observeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
        .doFinally(() -> requestFormLayouts.size())
        .subscribe(keys -> {}, Throwable::printStackTrace);
  }

  /**
   * No filter parameters are supplied.
   */
  @Override
  public JSONArray getFilterParameters() {
    return null;
  }

  /**
   * No field-selection parameters are supplied.
   */
  @Override
  public JSONArray getFieldsParameters() {
    return null;
  }

  @Override
  public String getAPIEndPoint() {
    return "/formlayout";
  }

  /**
   * Matches RequestFormLayout.DOCUMENT_TYPE.
   */
  @Override
  public String getDocumentType() {
    return "request_form";
  }
}
