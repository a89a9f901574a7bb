package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Storage's UploadTask: the upload that StorageReference.putFile starts.
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    /** What a finished upload gives. */
    public static class TaskSnapshot {
    }
}
