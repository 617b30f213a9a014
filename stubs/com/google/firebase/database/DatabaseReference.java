// Stand-in for the Firebase Realtime Database client: the node under one name of the JSON file
// that the system property firebase.database.file names.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final String path;
    private final List<ValueEventListener> listeners = new ArrayList<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the file after the call has returned and tells the listener on the main thread, unless
     * it was removed before that.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                JSONObject node;
                try {
                    File file = new File(System.getProperty("firebase.database.file"));
                    node = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                            .optJSONObject(path);
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(e));
                    return;
                }
                listener.onDataChange(new DataSnapshot(node == null ? new JSONObject() : node));
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
