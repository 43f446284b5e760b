/*
 * Converts a JSON array node into a list of FieldOption objects, accepting two shapes. In an array
 * of plain strings, each string becomes an option with a 1-based sequential id and editMode false.
 * If any element is not a string, the whole array is instead re-read as serialized FieldOption
 * objects by parseJson.
 */
package com.cyvino.communicator.data.formBuilder.models;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.util.StdConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public class JsonArrayConverter extends StdConverter<JsonNode, ArrayList<FieldOption>> {

    /**
     * Serializes the node back to text and stream-parses it, binding each array element to
     * FieldOption while ignoring unknown properties and treating empty strings as null objects. It
     * assumes the input is an array. Any IOException is printed and null is returned instead of a
     * list.
     */
    private static ArrayList<FieldOption> parseJson(JsonNode jsonNode) {
        try {
            ArrayList<FieldOption> result = new ArrayList<>();
            JsonFactory jf = new JsonFactory();
            JsonParser jp = jf.createParser(jsonNode.toString());
            ObjectMapper mapper = new ObjectMapper();
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            jp.setCodec(mapper);
            // Skip the START_ARRAY token
            jp.nextToken();
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                FieldOption obj = jp.readValueAs(FieldOption.class);
                result.add(obj);
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public ArrayList<FieldOption> convert(JsonNode jsonNode) {
        // The counter supplies ids: ["Red","Blue"] gives options with ids "1" and "2". An empty
        // array returns an empty list.
        Iterator<JsonNode> elements = jsonNode.iterator();
        AtomicInteger integer = new AtomicInteger(0);
        ArrayList<FieldOption> result = new ArrayList<>();
        while (elements.hasNext()) {
            JsonNode jsonNode1 = elements.next();
            // A single non-string element discards options already built from earlier strings and
            // re-parses the entire node. For ["Red", {...}], only the parseJson result is
            // returned.
            if (jsonNode1.getNodeType() != JsonNodeType.STRING) {
                return parseJson(jsonNode);
            }
            FieldOption fieldOption = new FieldOption();
            fieldOption.setOptionName(jsonNode1.asText());
            fieldOption.setId(String.valueOf(integer.incrementAndGet()));
            fieldOption.setEditMode(false);
            result.add(fieldOption);
        }
        return result;
    }
}
