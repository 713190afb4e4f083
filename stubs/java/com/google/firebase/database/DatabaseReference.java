/* Stand-in for a Firebase Realtime Database location (see FirebaseDatabase). */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** Hands the listener the value at this path, read from database.json, on the main thread. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        // Reads and delivers the value only once, whereas Firebase calls the listener again on
        // every later change until it is removed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object value;
                try {
                    value = new JSONObject(new String(Files.readAllBytes(Paths.get(
                            System.getProperty("firebase.dir", "stubs/firebase"), "database.json")), StandardCharsets.UTF_8));
                } catch (IOException | JSONException e) {
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                String key = null;
                for (String part : path.split("/")) {
                    key = part;
                    value = value instanceof JSONObject ? ((JSONObject) value).opt(part) : null;
                }
                listener.onDataChange(new DataSnapshot(key, value));
            }
        });
        return listener;
    }
}
