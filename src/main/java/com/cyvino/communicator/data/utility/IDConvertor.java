/*
 * Builds an Id from a JSON id given as a plain string or as an object with "$oid", storing the
 * decrypted text. A null node yields null.
 */
package com.cyvino.communicator.data.utility;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.data.formBuilder.models.Id;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.util.StdConverter;

public class IDConvertor extends StdConverter<JsonNode, Id> {

    @Override
    public Id convert(JsonNode value) {
        if (value != null) {
            Id id = new Id();
            if (value.getNodeType() == JsonNodeType.STRING) {
                id.set$oid(StringSanitizer.decrypt(value.textValue()));
            } else if (value.getNodeType() == JsonNodeType.OBJECT) {
                // An object without "$oid" is not an error. The Id is still returned with $oid
                // unset.
                if (value.has("$oid")) {
                    id.set$oid(StringSanitizer.decrypt(value.get("$oid").textValue()));
                }
            }
            // Any other node type also reaches here and returns an empty Id.
            return id;
        }
        return null;
    }
}
