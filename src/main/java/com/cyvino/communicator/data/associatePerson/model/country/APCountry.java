/*
 * Holds one country option mapped from JSON by Jackson, where each @JsonProperty ties a JSON key
 * to a field, so "optionName" fills countryName and "value" fills countryValue. The
 * BaseNestedDocument overrides give fixed or derived answers: the "apcountry" type, a key built
 * from the id, and the country name as the value. They give zero or null for parent, nesting,
 * protocol, option name and count.
 */
package com.cyvino.communicator.data.associatePerson.model.country;

import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class APCountry extends BaseNestedDocument {

    public static final String DOCUMENT_TYPE = "apcountry";
    private static final String TAG = "APCountry";

    @JsonProperty("abbr")
    private String abbr;

    @JsonProperty("country_code")
    private String countryCode;

    @JsonProperty("optionName")
    private String countryName;

    @JsonProperty("value")
    private String countryValue;

    /**
     * Primitive int, so a record without "dial_code" keeps 0 rather than null.
     */
    @JsonProperty("dial_code")
    private int dialCode;

    @JsonProperty("id")
    private String id;

    @JsonProperty("label")
    private String label;

    /**
     * Extra attributes kept out of the JSON mapping. They are filled only through setOther, and
     * getOther returns this same map, so edits made by callers change the object.
     */
    @JsonIgnore
    private HashMap<String, Object> other = new HashMap<>();

    @JsonProperty("abbr")
    public String getAbbr() {
        return abbr;
    }

    @JsonProperty("country_code")
    public String getCountryCode() {
        return countryCode;
    }

    @JsonProperty("optionName")
    public String getCountryName() {
        return countryName;
    }

    @JsonProperty("value")
    public String getCountryValue() {
        return countryValue;
    }

    @JsonProperty("dial_code")
    public int getDialCode() {
        return dialCode;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    @Override
    public Map<String, Object> getOther() {
        return this.other;
    }

    @JsonProperty("abbr")
    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    @JsonProperty("country_code")
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @JsonProperty("optionName")
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    @JsonProperty("value")
    public void setCountryValue(String countryValue) {
        this.countryValue = countryValue;
    }

    @JsonProperty("dial_code")
    public void setDialCode(int dialCode) {
        this.dialCode = dialCode;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("label")
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Adds or replaces one entry; a repeated key overwrites the earlier value.
     */
    public void setOther(String key, Object value) {
        this.other.put(key, value);
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    @JsonIgnore
    public long getParentId() {
        return 0;
    }

    /**
     * Returns the same constant as getDocumentType, so both name the kind as "apcountry".
     */
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    @JsonIgnore
    @Override
    public String getProtocolToHandleMessage() {
        return null;
    }

    @JsonIgnore
    @Override
    public String getNestedId() {
        return null;
    }

    /**
     * String.valueOf turns a null id into the text "null", so every country lacking an id yields
     * that same key.
     */
    @JsonIgnore
    @Override
    public String getKey() {
        return String.valueOf(getId());
    }


    /**
     * Gives the display name read from "optionName", not the "value" field, so a record with
     * optionName "Spain" and value "ES" returns "Spain".
     */
    @JsonIgnore
    @Override
    public String getValue() {
        return getCountryName();
    }

    /**
     * Returns null even though JSON "optionName" is read; that text is reached through
     * getCountryName or getValue.
     */
    @JsonIgnore
    @Override
    public String getOptionName() {
        return null;
    }

    @Override
    @JsonIgnore
    public int getHowMany() {
        return 0;
    }
}
