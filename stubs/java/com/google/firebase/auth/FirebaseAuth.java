package com.google.firebase.auth;

/** Stand-in for Firebase Auth (not served here): only the instance that LoginActivity asks for. */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }
}
