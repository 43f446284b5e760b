/*
 * Serializable Jackson model of a form's id and name, with its department data nested under
 * "formData". The primary flag is @JsonIgnore, so it never comes from JSON or goes into it. After
 * deserialization it stays false until setPrimary is called.
 */
package com.cyvino.communicator.data.incidentFormBuilder.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class FormInfo implements Serializable {

    public final static String DOCUMENT_TYPE = "formInfo";

    @JsonProperty("formId")
    private String formId;
    @JsonProperty("formName")
    private String formName;
    @JsonProperty("formData")
    private FormData formData = new FormData();
    @JsonIgnore
    private boolean isPrimary;

    public FormData getFormData() {
        return formData;
    }

    public String getFormId() {
        return formId;
    }

    public String getFormName() {
        return formName;
    }

    @JsonIgnore
    public boolean isPrimary() {
        return isPrimary;
    }

    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }


}
