/*
 * Represents one selectable time zone as a BaseDocument of type "timeZone", keyed by its index and
 * valued by its display name.
 */
package com.cyvino.communicator.uicomponents.dueComponent;

import com.cyvino.communicator.base.BaseDocument;

public class AppTimeZone extends BaseDocument {
    public static final String DOCUMENT_TYPE="timeZone";
    /**
     * Held as the document key; it is separate from the id used for equality.
     */
    private String mIndex;
    private String mTimeZoneName;
    private String mTimeZoneId;

    public AppTimeZone(String index,String timeZoneName,String timeZoneId){

        this.mTimeZoneName=timeZoneName;
        this.mTimeZoneId=timeZoneId;
        this.mIndex=index;
    }

    @Override
    public String getValue() {
        return mTimeZoneName;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getKey() {
        return mIndex;
    }

    /**
     * Equality and the hash use only the time zone id, so two entries with different indexes or
     * names but the same id compare equal and collapse in hash sets.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppTimeZone that = (AppTimeZone) o;

        return mTimeZoneId.equals(that.mTimeZoneId);
    }

    @Override
    public int hashCode() {
        return mTimeZoneId.hashCode();
    }

    public String getTimeZoneName(){
        return mTimeZoneName;
    }

    public String getTimeZoneId(){
        return mTimeZoneId;
    }

    @Override
    public String getDocumentTypeId() { return DOCUMENT_TYPE;}
}
