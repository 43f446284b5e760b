/*
 * Turns a JSON date node into a string. An object of the form {"$date":{"$numberLong":"…"}} is
 * read as epoch milliseconds and formatted in UTC. Any other node is returned through textValue,
 * which is null for non-text nodes.
 */
package com.cyvino.communicator.data.utility;

import com.cyvino.communicator.utility.AppUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.util.StdConverter;

import java.util.Date;

public class DateConverter extends StdConverter<JsonNode, String> {

    @Override
    public String convert(JsonNode value) {
        String dateString;
        if (value.getNodeType() == JsonNodeType.OBJECT) {

            // If either key is missing, get returns null and the chained call throws. A
            // non-numeric string makes parseLong throw.
            dateString = value.get("$date").get("$numberLong").textValue();
            Date d = new Date(Long.parseLong(dateString));
            return AppUtils.formatDate(d, "UTC", Boolean.FALSE);
        } else {
            return value.textValue();
        }
    }
}
