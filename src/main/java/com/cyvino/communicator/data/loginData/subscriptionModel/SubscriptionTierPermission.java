/*
 * Maps one subscription tier feature permission to and from JSON with Jackson: four string fields
 * are bound to snake_case keys through annotated getters and setters, and a catch-all map holds
 * any other key. While reading, each unknown key goes through setAdditionalProperty into that map,
 * and while writing getAdditionalProperties puts those keys back beside the named fields, so
 * unmapped data survives a round trip. Equality and hashing use only the feature name, so in a Set
 * or a List.contains check two records with the same name count as the same permission.
 */
package com.cyvino.communicator.data.loginData.subscriptionModel;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Null fields are left out when writing, so a record read without subscription_tier_feature_id is
 * written back without that key rather than with a JSON null.
 */
@JsonInclude (JsonInclude.Include.NON_NULL)
@JsonPropertyOrder ({
                "id",
                "subscription_tier_id",
                "subscription_tier_feature_id",
                "subscription_tier_feature_name"
})
public class SubscriptionTierPermission {

    @JsonProperty ("id")
    private       String              id;
    @JsonProperty ("subscription_tier_feature_id")

    private       String              subscriptionTierFeatureId;
    @JsonProperty ("subscription_tier_feature_name")
    private       String              subscriptionTierFeatureName;
    @JsonProperty ("subscription_tier_id")
    private       String              subscriptionTierId;
    // Final and only ever added to, so it keeps every unmapped key seen while reading.
    @JsonIgnore
    private final Map<String, Object> additionalProperties = new HashMap<String, Object> ();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means an instance of a subclass is never equal to this one.
        if (o == null || getClass () != o.getClass ()) return false;
        SubscriptionTierPermission that = (SubscriptionTierPermission) o;
        // Only the feature name decides: records with ids "1" and "2" but the same name are equal,
        // and two records whose names are both null are also equal.
        return Objects.equals (subscriptionTierFeatureName, that.subscriptionTierFeatureName);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so any change the caller makes to it also changes what gets
        // serialized.
        return this.additionalProperties;
    }

    @JsonProperty ("id")
    public String getId() {
        return id;
    }

    @JsonProperty ("subscription_tier_feature_id")
    public String getSubscriptionTierFeatureId() {
        return subscriptionTierFeatureId;
    }

    @JsonProperty ("subscription_tier_feature_name")
    public String getSubscriptionTierFeatureName() {
        return subscriptionTierFeatureName;
    }

    @JsonProperty ("subscription_tier_id")
    public String getSubscriptionTierId() {
        return subscriptionTierId;
    }

    // Must use the same fields as equals, which compares only the feature name
    @Override
    public int hashCode() {
        return Objects.hash (subscriptionTierFeatureName);
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // HashMap.put replaces the old value, so a key that appears twice keeps only its last
        // value.
        this.additionalProperties.put (name, value);
    }

    @JsonProperty ("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty ("subscription_tier_feature_id")
    public void setSubscriptionTierFeatureId(String subscriptionTierFeatureId) {
        this.subscriptionTierFeatureId = subscriptionTierFeatureId;
    }

    @JsonProperty ("subscription_tier_feature_name")
    public void setSubscriptionTierFeatureName(String subscriptionTierFeatureName) {
        this.subscriptionTierFeatureName = subscriptionTierFeatureName;
    }

    @JsonProperty ("subscription_tier_id")
    public void setSubscriptionTierId(String subscriptionTierId) {
        this.subscriptionTierId = subscriptionTierId;
    }

}
