package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth, which is not served here: a plain sign-in stand-in. Sign-in is not part
 * of this project, so nobody is signed in until a test's or a run's own call to signIn names the
 * user.
 */
public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in the user with this UID. Only tests and runs call it. */
    public void signIn(String uid) {
        currentUser = new FirebaseUser(uid);
    }
}
