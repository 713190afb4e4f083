/*
 * Stand-in for Firebase Authentication, a sign-in service that can't be had here. Accounts are the
 * lines email=password of the file "accounts" in the stand-ins' data folder (system property
 * firebase.dir, default stubs/firebase).
 */
package com.google.firebase.auth;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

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

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(accounts().get(email))) {
            return Tasks.forException(new Exception("The email or password is wrong"));
        }
        currentUser = new FirebaseUser();
        return Tasks.forResult((AuthResult) new AuthResult() {
        });
    }

    private static Map<String, String> accounts() {
        Map<String, String> accounts = new HashMap<>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("firebase.dir", "stubs/firebase"), "accounts"))) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    accounts.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return accounts;
    }

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }
}
