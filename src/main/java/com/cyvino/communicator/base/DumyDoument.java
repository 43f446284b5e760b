/*
 * Placeholder nested document that holds only a parent document type and returns it as both type
 * and key; the other nested fields are null or zero.
 */
package com.cyvino.communicator.base;

import com.cyvino.communicator.base.usecase.BaseNestedDocument;

import java.util.Map;

public class DumyDoument extends BaseNestedDocument {

    private String mDocumentType;

    public DumyDoument(String parentType) {
        mDocumentType = parentType;
    }

    @Override
    public long getParentId() {
        return 0;
    }

    @Override
    public String getOptionName() {
        return null;
    }


    @Override
    public int getHowMany() {
        return 0;
    }

    @Override
    public String getProtocolToHandleMessage() {
        return null;
    }

    @Override
    public Map<String, Object> getOther() {
        return null;
    }

    @Override
    public String getNestedId() {
        return null;
    }

    @Override
    public String getDocumentType() {
        return mDocumentType;
    }

    /**
     * Two instances built from the same type therefore share a key.
     */
    @Override
    public String getKey() {
        return mDocumentType;
    }

    @Override
    public String getValue() {
        return null;
    }

    /**
     * With a null type id, the inherited getDocumentId throws for this class.
     */
    @Override
    public String getDocumentTypeId() {
        return null;
    }
}
