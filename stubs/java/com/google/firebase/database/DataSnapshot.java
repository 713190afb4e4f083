/* Stand-in for a Firebase Realtime Database value (see FirebaseDatabase). */
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String child = keys.next();
                children.add(new DataSnapshot(child, ((JSONObject) value).opt(child)));
            }
        }
        return children;
    }

    /** The value as the database gives it: a Map for an object, else the plain value. */
    public Object getValue() {
        // Plain values come as org.json gives them, such as Integer or JSONArray, whereas Firebase
        // gives Long, Double or List.
        if (!(value instanceof JSONObject)) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (DataSnapshot child : getChildren()) {
            map.put(child.getKey(), child.getValue());
        }
        return map;
    }
}
