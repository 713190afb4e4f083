/*
 * Stand-in for Firebase Authentication, a sign-in service that can't be had here. Accounts are the
 * lines email=password of the file "accounts" in the stand-ins' data folder (system property
 * firebase.dir, default stubs/firebase).
 */
package com.google.firebase.auth;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts().containsKey(email)) {
            return Tasks.forException(new Exception("There is no account for " + email));
        }
        return Tasks.forResult(null);
    }

    /**
     * Returns a task that has already finished, checked against the accounts file on each call,
     * whereas Firebase answers later over the network.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(accounts().getProperty(email))) {
            return Tasks.forException(new Exception("The email or password is wrong"));
        }
        currentUser = new FirebaseUser();
        return Tasks.forResult((AuthResult) new AuthResult() {
        });
    }

    private static Properties accounts() {
        Properties accounts = new Properties();
        try (Reader in = new FileReader(new File(System.getProperty("firebase.dir", "stubs/firebase"), "accounts"))) {
            accounts.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return accounts;
    }

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }
}
