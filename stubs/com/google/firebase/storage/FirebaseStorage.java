package com.google.firebase.storage;

import android.content.Context;

/**
 * Stand-in for Firebase Storage, which is not served here: it stores each file in the app's own files
 * folder, under firebase-storage/ and the reference's path.
 */
public class FirebaseStorage {

    private final Context context;

    private FirebaseStorage(Context context) {
        this.context = context;
    }

    /** Storage for the running app, which Firebase finds by itself, as this does. */
    public static FirebaseStorage getInstance() {
        try {
            Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return new FirebaseStorage((Context) application);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running app", e);
        }
    }

    public StorageReference getReference(String location) {
        return new StorageReference(context, location);
    }
}
