/*
 * Parses JSON text with JSONTokener, then rebuilds the result recursively, replacing each
 * JSONObject with a HashMap, each JSONArray with an ArrayList and JSONObject.NULL with null.
 * deSerialize parses and checks that nothing but whitespace follows, and toPlain does the
 * conversion whose output ReflectionUtils reads.
 */
package com.fendatro.sdk.net.utilss.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON text into plain values: objects as Map&lt;String, Object&gt;, arrays as
 * List&lt;Object&gt;, strings, numbers, booleans and null.
 */
public class JsonSerializer {

    /**
     * @throws JSONException when the text is not one well-formed JSON value
     */
    public Object deSerialize(String text) throws JSONException {
        JSONTokener tokener = new JSONTokener(text);
        Object value = tokener.nextValue();
        // nextClean gives 0 only at the end of input, so "{} }" fails here, while "{\"name\":"
        // already fails inside nextValue.
        if (tokener.nextClean() != 0) {
            throw tokener.syntaxError("Unexpected text after the value");
        }
        return toPlain(value);
    }

    private Object toPlain(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // A HashMap does not keep the key order of the text.
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toPlain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toPlain(array.get(i)));
            }
            return list;
        }
        // Strings, booleans and numbers pass through as JSONTokener parsed them, for example
        // 9000000000 as a Long.
        return value == JSONObject.NULL ? null : value;
    }
}
