/*
 * Stand-in for the Firebase Realtime Database server: a small working replacement that reads the
 * tree from database.json in the stand-ins' data folder (system property firebase.dir, default
 * stubs/firebase).
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
