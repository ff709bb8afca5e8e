// Stand-in for firebase-auth (com.google.firebase.auth.FirebaseAuth), which no registry serves.
// Nobody is ever signed in to Firebase: getUid gives null.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        return null;
    }
}
