/*
 * Holds the settings of an incident filter as a mutable bean: sort direction and key, a title,
 * five integer status flags, a list of selected status integers, one selection list per category,
 * and pools of all and selected options. Each accessor reads or replaces a field directly. Getters
 * hand out the same list objects the entity holds, and setters adopt the caller's list without
 * copying it. Only mSelectedDataList lacks @JsonIgnore, and the no-argument constructor is marked
 * as the Jackson creator. The class also implements Gson's serializer and deserializer interfaces
 * in raw form.
 */
package com.cyvino.communicator.ui.incidents.incidentfilter;

import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FiltersEntity implements JsonSerializer, JsonDeserializer {

    /**
     * Sort direction. It starts true, so a new filter sorts ascending until setIsAscending(false)
     * is called.
     */
    @JsonIgnore
    private boolean mIsAscending = true;

    /**
     * Kept as an int rather than a boolean and starts at 0. setMyIncidents accepts any int, so
     * callers decide which values mean on and which mean off.
     */
    @JsonIgnore
    private int mMyIncidents = 0;


    /**
     * Starts as an empty string rather than null, so string calls on getmTitle() of a new filter
     * do not hit null. setmTitle can still store null.
     */
    @JsonIgnore
    private String mTitle = "";

    /**
     * An empty string means no sort key has been chosen yet. Nothing here checks a key's value
     * when it is set.
     */
    @JsonIgnore
    private String mSortBy = "";

    /**
     * First of five int status flags: deleted, starred, locked, draft and unsynced. Each starts at
     * 0, and its setter stores any int without a range check.
     */
    @JsonIgnore
    private int mStatusDeleted = 0;

    @JsonIgnore
    private int mStatusStarred = 0;

    @JsonIgnore
    private int mStatusLocked = 0;

    @JsonIgnore
    private int mStatusDraft = 0;

    @JsonIgnore
    private int mStatusUnSync = 0;


    /**
     * Holds the selected statuses as plain Integers, apart from the five flag fields above.
     * Nothing in this class keeps the list and the flags in step.
     */
    @JsonIgnore
    private ArrayList<Integer> mSelectedStatusArrayList = new ArrayList<>();


    /**
     * Each category selection list starts empty rather than null, so a new filter can be iterated
     * or appended to without a null check.
     */
    @JsonIgnore
    private ArrayList<FieldOption> mSelectedDepartmentsArrayList = new ArrayList<>();

    @JsonIgnore
    private ArrayList<FieldOption> mSelectedIncidentTypesArrayList = new ArrayList<>();

    @JsonIgnore
    private ArrayList<FieldOption> mSelectedRequestTypesArrayList = new ArrayList<>();

    /**
     * The priority and reported-via selections hold BaseEntity items, while the other category
     * lists hold FieldOption.
     */
    @JsonIgnore
    private ArrayList<BaseEntity> mSelectedPriorityArrayList = new ArrayList<>();

    @JsonIgnore
    private ArrayList<FieldOption> mSelectedLocationsArrayList = new ArrayList<>();


    @JsonIgnore
    private ArrayList<FieldOption> mSelectedSectionsArrayList = new ArrayList<>();

    @JsonIgnore
    private ArrayList<BaseEntity> mSelectedReportedViaArrayList = new ArrayList<>();

    @JsonIgnore
    private ArrayList<FieldOption> mSelectedResolutionViaArrayList = new ArrayList<>();

    @JsonIgnore
    private ArrayList<FieldOption> mSelectedDocumentTypeArrayList = new ArrayList<>();

    @JsonIgnore
    private ArrayList<FieldOption> mSelectedNotepadTypeArrayList = new ArrayList<>();

    /**
     * The queue-column selection and the short-form list hold FormElement items rather than
     * options.
     */
    @JsonIgnore
    private ArrayList<FormElement> mSelectedIncidentQueueColumnList = new ArrayList<>();

    @JsonIgnore
    private ArrayList<FormElement> mShortFormElements = new ArrayList<>();

    /**
     * Full pool of BaseEntity choices, paired with mSelectedDataList below. Nothing here checks
     * that the selection is a subset of this pool.
     */
    @JsonIgnore
    private ArrayList<BaseEntity> mAllDataList = new ArrayList<>();


    /**
     * Full pool of FieldOption choices, paired with mSelectedFieldOptionList. As with the
     * BaseEntity pair, no subset rule is enforced.
     */
    @JsonIgnore
    private ArrayList<FieldOption> mAllFieldOptionList = new ArrayList<>();


    private ArrayList<BaseEntity> mSelectedDataList = new ArrayList<>();

    @JsonIgnore
    private ArrayList<FieldOption> mSelectedFieldOptionList = new ArrayList<>();


    /**
     * Marked as Jackson's creator, so Jackson builds instances through this empty constructor.
     * Every default then comes from the field initialisers above.
     */
    @JsonCreator
    public FiltersEntity() {
    }


    /**
     * Returns the held list itself, not a copy, so adding to or clearing the result changes this
     * filter. Every list getter below behaves the same way.
     */
    public ArrayList<BaseEntity> getAllDataList() {
        return mAllDataList;
    }


    /**
     * The name reads "Filed" but the field is mAllFieldOptionList. setAllFiledOptionList is its
     * matching setter.
     */
    public ArrayList<FieldOption> getAllFiledOptionList() {
        return mAllFieldOptionList;
    }


    public boolean getIsAscending() {
        return mIsAscending;
    }


    public int getMyIncidents() {
        return mMyIncidents;
    }


    public ArrayList<BaseEntity> getSelectedDataList() {
        return mSelectedDataList;
    }

    public ArrayList<FieldOption> getSelectedDepartmentsArrayList() {
        return mSelectedDepartmentsArrayList;
    }


    public ArrayList<FieldOption> getSelectedDocumentTypeArrayList() {
        return mSelectedDocumentTypeArrayList;
    }


    public ArrayList<FieldOption> getSelectedFieldOptionList() {
        return mSelectedFieldOptionList;
    }


    public ArrayList<FormElement> getSelectedIncidentQueueColumnList() {
        return mSelectedIncidentQueueColumnList;
    }

    public ArrayList<FieldOption> getSelectedIncidentTypesArrayList() {
        return mSelectedIncidentTypesArrayList;
    }

    public ArrayList<FieldOption> getSelectedLocationsArrayList() {
        return mSelectedLocationsArrayList;
    }


    public ArrayList<FieldOption> getSelectedNotepadTypeArrayList() {
        return mSelectedNotepadTypeArrayList;
    }


    public ArrayList<BaseEntity> getSelectedPriorityArrayList() {
        return mSelectedPriorityArrayList;
    }


    public ArrayList<BaseEntity> getSelectedReportedViaArrayList() {
        return mSelectedReportedViaArrayList;
    }

    public ArrayList<FieldOption> getSelectedRequestTypesArrayList() {
        return mSelectedRequestTypesArrayList;
    }

    /**
     * The getter and setter names differ here: this getter drops "Via" while
     * setSelectedResolutionViaArrayList keeps it. Both read or write
     * mSelectedResolutionViaArrayList.
     */
    public ArrayList<FieldOption> getSelectedResolutionArrayList() {
        return mSelectedResolutionViaArrayList;
    }

    public ArrayList<FieldOption> getSelectedSectionsArrayList() {
        return mSelectedSectionsArrayList;
    }


    public ArrayList<Integer> getSelectedStatusArrayList() {
        return mSelectedStatusArrayList;
    }


    public ArrayList<FormElement> getShortFormElements() {
        return mShortFormElements;
    }


    public String getSortBy() {
        return mSortBy;
    }


    public int getStatusDeleted() {
        return mStatusDeleted;
    }


    public int getStatusDraft() {
        return mStatusDraft;
    }


    public int getStatusLocked() {
        return mStatusLocked;
    }


    public int getStatusStarred() {
        return mStatusStarred;
    }


    public int getStatusUnSync() {
        return mStatusUnSync;
    }


    /**
     * Paired with setmTitle, and both names keep the field's m prefix.
     */
    public String getmTitle() {
        return mTitle;
    }


    /**
     * Stores the caller's list reference as it is, so later changes the caller makes to that list
     * show up here. Passing null makes getAllDataList return null, and every list setter below
     * assigns the same way.
     */
    public void setAllDataList(ArrayList<BaseEntity> mAllDataList) {
        this.mAllDataList = mAllDataList;
    }


    public void setAllFiledOptionList(ArrayList<FieldOption> mAllFiledOptionList) {
        this.mAllFieldOptionList = mAllFiledOptionList;
    }


    public void setIsAscending(boolean isAscending) {
        this.mIsAscending = isAscending;
    }


    public void setMyIncidents(int mMyIncidents) {
        this.mMyIncidents = mMyIncidents;
    }


    public void setSelectedDataList(ArrayList<BaseEntity> mSelectedDataList) {
        this.mSelectedDataList = mSelectedDataList;
    }

    public void setSelectedDepartmentsArrayList(ArrayList<FieldOption> mSelectedDepartmentsArrayList) {
        this.mSelectedDepartmentsArrayList = mSelectedDepartmentsArrayList;
    }


    public void setSelectedDocumentTypeArrayList(ArrayList<FieldOption> mSelectedDocumentTypeArrayList) {
        this.mSelectedDocumentTypeArrayList = mSelectedDocumentTypeArrayList;
    }


    public void setSelectedFieldOptionList(ArrayList<FieldOption> mSelectedFieldOptionList) {
        this.mSelectedFieldOptionList = mSelectedFieldOptionList;
    }


    public void setSelectedIncidentQueueColumnList(ArrayList<FormElement> mSelectedIncidentQueueColumnList) {
        this.mSelectedIncidentQueueColumnList = mSelectedIncidentQueueColumnList;
    }

    public void setSelectedIncidentTypesArrayList(ArrayList<FieldOption> mSelectedIncidentTypesArrayList) {
        this.mSelectedIncidentTypesArrayList = mSelectedIncidentTypesArrayList;
    }

    public void setSelectedLocationsArrayList(ArrayList<FieldOption> mSelectedLocationsArrayList) {
        this.mSelectedLocationsArrayList = mSelectedLocationsArrayList;
    }

    public void setSelectedNotepadTypeArrayList(ArrayList<FieldOption> mSelectedNotepadTypeArrayList) {
        this.mSelectedNotepadTypeArrayList = mSelectedNotepadTypeArrayList;
    }


    public void setSelectedPriorityArrayList(ArrayList<BaseEntity> mSelectedPriorityArrayList) {
        this.mSelectedPriorityArrayList = mSelectedPriorityArrayList;
    }


    public void setSelectedReportedViaArrayList(ArrayList<BaseEntity> mSelectedReportedViaArrayList) {
        this.mSelectedReportedViaArrayList = mSelectedReportedViaArrayList;
    }

    public void setSelectedRequestTypesArrayList(ArrayList<FieldOption> mSelectedRequestTypesArrayList) {
        this.mSelectedRequestTypesArrayList = mSelectedRequestTypesArrayList;
    }

    public void setSelectedResolutionViaArrayList(ArrayList<FieldOption> mSelectedResolutionViaArrayList) {
        this.mSelectedResolutionViaArrayList = mSelectedResolutionViaArrayList;
    }

    public void setSelectedSectionsArrayList(ArrayList<FieldOption> mSelectedSectionsArrayList) {
        this.mSelectedSectionsArrayList = mSelectedSectionsArrayList;
    }

    public void setSelectedStatusArrayList(ArrayList<Integer> mSelectedStatusArrayList) {
        this.mSelectedStatusArrayList = mSelectedStatusArrayList;
    }


    public void setShortFormElements(ArrayList<FormElement> mShortFormElements) {
        this.mShortFormElements = mShortFormElements;
    }


    public void setSortBy(String mSortBy) {
        this.mSortBy = mSortBy;
    }

    /**
     * Like the other status setters, this stores the given int as is, for example -1 or 5, with no
     * check.
     */
    public void setStatusDeleted(int mStatusDeleted) {
        this.mStatusDeleted = mStatusDeleted;
    }


    public void setStatusDraft(int mStatusDraft) {
        this.mStatusDraft = mStatusDraft;
    }

    public void setStatusLocked(int mStatusLocked) {
        this.mStatusLocked = mStatusLocked;
    }


    public void setStatusStarred(int mStatusStarred) {
        this.mStatusStarred = mStatusStarred;
    }


    public void setStatusUnSync(int mStatusUnSync) {
        this.mStatusUnSync = mStatusUnSync;
    }


    /**
     * Accepts null, after which getmTitle returns null instead of the empty-string default.
     */
    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }


    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return null;
    }


    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return null;
    }
}
