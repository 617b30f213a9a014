// Stand-in for the Firebase Realtime Database client: one JSON object of the database file.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final JSONObject value;

    DataSnapshot(JSONObject value) {
        this.value = value;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = value.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : keys) {
            children.add(new DataSnapshot(value.optJSONObject(key)));
        }
        return children;
    }

    /** Creates the class with its no-argument constructor and sets each public field of a key's name. */
    public <T> T getValue(Class<T> valueType) {
        try {
            T object = valueType.newInstance();
            for (Field field : valueType.getFields()) {
                if (value.has(field.getName())) {
                    field.set(object, value.get(field.getName()));
                }
            }
            return object;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
