/*
 * Builds an EventDetailId from a JSON id that is either a plain string or an object holding
 * "$oid". In both cases the value is passed through StringSanitizer.decrypt before it is stored. A
 * null node yields null.
 */
package com.cyvino.communicator.data.utility;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.data.eventDetails.models.EventDetailId;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.util.StdConverter;

public class EventDetailIDConvertor extends StdConverter<JsonNode, EventDetailId> {

    @Override
    public EventDetailId convert(JsonNode value) {
        if (value != null) {
            EventDetailId id = new EventDetailId();
            // The plain string form uses the whole text as the id.
            if (value.getNodeType() == JsonNodeType.STRING) {
                value.textValue();
                id.set$oid(StringSanitizer.decrypt(value.textValue()));
            } else if (value.getNodeType() == JsonNodeType.OBJECT) {
                if (value.has("$oid")) {
                    value.get("$oid").textValue();
                    id.set$oid(StringSanitizer.decrypt(value.get("$oid").textValue()));
                }
            }
            // Returned even when no form matched, for example for a number or an object without
            // "$oid", and then $oid is left unset.
            return id;
        }
        return null;
    }
}
