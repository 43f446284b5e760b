/*
 * Abstract base for document entities whose id joins a subclass-supplied type id and the entity
 * key.
 */
package com.cyvino.communicator.base;

import android.text.TextUtils;

import com.cyvino.communicator.base.usecase.BaseEntity;

import java.io.Serializable;

public abstract class BaseDocument implements BaseEntity, Serializable {
    public abstract String getDocumentTypeId();

    abstract public String getDocumentType();

    public String getDocumentId(){
        // Rejects an empty type id or the key "0"; type id "x" with key "7" gives "x-7".
        if (TextUtils.isEmpty(getDocumentTypeId()) || getKey().equals("0"))
           throw new NullPointerException("Document type should not be null and key should be greater than 0");
        return  getDocumentTypeId()+ "-" + getKey();
    }

    @Override
    public String getSubValue() {
        return "";
    }
}
