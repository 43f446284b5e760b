/*
 * Describes one list choice read from JSON: a numeric id and status, the choice name, singular and
 * plural custom names, and a value string, with unknown keys kept in a map. Identity rests on
 * listChoiceValue alone. As a result, collections and lookups treat two choices with the same
 * value as the same choice, whatever their other fields hold.
 */
package com.cyvino.communicator.data.listChoiceSettings.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ListChoice implements Serializable
{

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("list_choice")
    private String listChoice;
    @JsonProperty("custom_name_singular")
    private String customNameSingular;
    @JsonProperty("custom_name_plural")
    private String customNamePlural;
    @JsonProperty("status")
    private Integer status;
    @JsonProperty("list_choice_value")
    private String listChoiceValue;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getListChoice() {
        return listChoice;
    }

    public void setListChoice(String listChoice) {
        this.listChoice = listChoice;
    }

    public String getCustomNameSingular() {
        return customNameSingular;
    }

    public void setCustomNameSingular(String customNameSingular) {
        this.customNameSingular = customNameSingular;
    }

    public String getCustomNamePlural() {
        return customNamePlural;
    }

    public void setCustomNamePlural(String customNamePlural) {
        this.customNamePlural = customNamePlural;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getListChoiceValue() {
        return listChoiceValue;
    }

    public void setListChoiceValue(String listChoiceValue) {
        this.listChoiceValue = listChoiceValue;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Only listChoiceValue is compared; id, names, status and extra keys are ignored. Choices with
     * id 1 and id 2 that both have value "x" are equal, and so are two choices whose values are
     * both null. The getClass check means a subclass instance never equals a plain ListChoice.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
         ListChoice that = (ListChoice) o;
        return Objects.equals(listChoiceValue, that.listChoiceValue);
    }

    /**
     * Hashes the same single field that equals compares, which keeps the two in step. Objects.hash
     * on one argument gives 31 plus the string's hash code, or 31 when the value is null. Changing
     * listChoiceValue after using a choice as a HashSet element or HashMap key leaves it in the
     * wrong bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(listChoiceValue);
    }
}
