// Stand-in for the Firebase Realtime Database client: the node under one name of the JSON file
// that the system property firebase.database.file names.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** Reads the file after the call has returned and tells the listener on the main thread. */
    public void addValueEventListener(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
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
    }
}
