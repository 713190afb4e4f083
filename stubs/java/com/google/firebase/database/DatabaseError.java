/* Stand-in for a Firebase Realtime Database read error (see FirebaseDatabase). */
package com.google.firebase.database;

public class DatabaseError {
}
