package com.drasatia.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the host's JSON map: a JSON object parsed by org.json, with nested objects as
 * JSONMap and arrays as JSONList.
 */
public class JSONMap extends HashMap<String, Object> {

    public JSONMap(String pJSON) {
        this(new JSONObject(pJSON));
    }

    private JSONMap(JSONObject pObject) {
        for (Iterator<String> keys = pObject.keys(); keys.hasNext();) {
            String key = keys.next();
            put(key, convert(pObject.get(key)));
        }
    }

    private static Object convert(Object pValue) {
        if (pValue instanceof JSONObject) {
            return new JSONMap((JSONObject) pValue);
        }
        if (pValue instanceof JSONArray) {
            JSONList list = new JSONList();
            for (Object element : (JSONArray) pValue) {
                list.add(convert(element));
            }
            return list;
        }
        return JSONObject.NULL.equals(pValue) ? null : pValue;
    }

    public String getAsString(String pKey) {
        Object value = get(pKey);
        return value == null ? null : value.toString();
    }

    public Double getAsDouble(String pKey) {
        Object value = get(pKey);
        return value instanceof Number ? ((Number) value).doubleValue() : value == null ? null : Double.valueOf(value.toString());
    }

    public JSONMap getAsMap(String pKey) {
        return (JSONMap) get(pKey);
    }

    public JSONList getAsList(String pKey) {
        return (JSONList) get(pKey);
    }

    /**
     * A JSON array.
     */
    public static class JSONList extends ArrayList<Object> {
    }
}
