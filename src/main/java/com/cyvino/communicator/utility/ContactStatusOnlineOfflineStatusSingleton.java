/*
 * Holds one process-wide list of status strings behind a lazily checked static instance.
 * setStatusList(JSONArray) turns the array into JSON text, parses it with Gson as a List<String>
 * and replaces the stored list with the result. An empty document gives null, a broken or partly
 * read document throws, and a successful parse becomes the new list. getStatusList hands out the
 * stored list itself, so every caller shares its contents.
 */
package com.cyvino.communicator.utility;

import com.cyvino.communicator.utility.BundleUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ContactStatusOnlineOfflineStatusSingleton implements Serializable {

    /**
     * Created when the class loads; volatile makes a reference written in getInstance visible to
     * other threads.
     */
    private static volatile ContactStatusOnlineOfflineStatusSingleton instance = new ContactStatusOnlineOfflineStatusSingleton();
    private ArrayList<String> statusList;

    private ContactStatusOnlineOfflineStatusSingleton() {
        statusList = new ArrayList<String>();
    }

    public static ContactStatusOnlineOfflineStatusSingleton getInstance() {

        if (instance == null) {
            synchronized (ContactStatusOnlineOfflineStatusSingleton.class) {
                if (instance == null) {
                    instance = new ContactStatusOnlineOfflineStatusSingleton();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared list itself, so changes made by a caller are seen by every other user.
     */
    public ArrayList<String> getStatusList() {
        return statusList;
    }

    public void setStatusList(ArrayList<String> statusList) {
        // Keeps the caller's list reference, which can be null.
        this.statusList = statusList;
    }

    public void setStatusList(JSONArray statusArray) {

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps List<String> at runtime, where erasure would
        // otherwise hide the element type.
        Type type = new TypeToken<List<String>>() {
        }.getType();
        String json = statusArray.toString();
        Object result = null;
        if (json != null) {
            StringReader reader = new StringReader(json);
            JsonReader jsonReader = new JsonReader(reader);
            jsonReader.setLenient(false);
            boolean isEmpty = true;
            jsonReader.setLenient(true);
            try {
                // isEmpty is cleared only after peek succeeds, so an EOF from peek means no input
                // at all, while an EOF later, as on "[\"a\"", means a truncated array and becomes
                // a JsonSyntaxException.
                jsonReader.peek();
                isEmpty = false;
                // Gson builds an ArrayList for a List type, which the cast into statusList relies
                // on.
                result = gson.getAdapter(TypeToken.get(type)).read(jsonReader);
            } catch (EOFException e) {
                // an empty document is read as null
                if (!isEmpty) {
                    throw new JsonSyntaxException(e);
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonSyntaxException(e);
            } catch (AssertionError e) {
                AssertionError error = new AssertionError("AssertionError (GSON 2.8.6): " + e.getMessage());
                error.initCause(e);
                throw error;
            } finally {
                jsonReader.setLenient(false);
            }
            // Once a value was read, any token left after it makes the call throw instead of
            // silently ignoring trailing text.
            if (result != null) {
                try {
                    if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                        throw new JsonIOException("JSON document was not fully consumed.");
                    }
                } catch (MalformedJsonException e) {
                    throw new JsonSyntaxException(e);
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
            }
        }
        // An empty document leaves result null, so statusList becomes null rather than an empty
        // list.
        statusList = (ArrayList<String>) result;
        BundleUtils.newStringBuilder("Singleton::setStatusList - ").append(statusList).toString();
    }
}
