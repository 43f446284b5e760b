/*
 * Turns the _id JSON node into a TaskId, reading either a plain string or an object's $oid entry
 * and passing that text through StringSanitizer.decrypt.
 */
package com.cyvino.communicator.data.taskmanager.model;

import com.cyvino.communicator.utility.StringSanitizer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.util.StdConverter;

public class TaskIdConvertor extends StdConverter<JsonNode, TaskId> {

    @Override
    public TaskId convert(JsonNode value) {
        if (value != null) {
            TaskId taskId = new TaskId();
            if (value.getNodeType() == JsonNodeType.STRING) {
                taskId.set$oid(StringSanitizer.decrypt(value.textValue()));
            } else if (value.getNodeType() == JsonNodeType.OBJECT) {
                if (value.has("$oid"))
                    taskId.set$oid(StringSanitizer.decrypt(value.get("$oid").textValue()));
            }
            return taskId;
        }
        return null;
    }

}
