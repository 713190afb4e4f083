/*
 * Stand-in for Firebase Storage, a server: a small working replacement that serves the files under
 * storage/ in the stand-ins' data folder (system property firebase.dir, default stubs/firebase).
 */
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
