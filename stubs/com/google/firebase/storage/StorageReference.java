package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for Firebase Storage's StorageReference: a path in the storage folder.
 */
public class StorageReference {

    private final Context context;
    private final String path;

    StorageReference(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(context, path + "/" + pathString);
    }

    private File file() {
        return new File(new File(context.getFilesDir(), "firebase-storage"), path);
    }

    /** Copies the content behind the Uri here; the task fails when the content can't be read. */
    public UploadTask putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> upload = new TaskCompletionSource<>();
        File file = file();
        try (InputStream content = context.getContentResolver().openInputStream(uri)) {
            if (content == null) {
                throw new FileNotFoundException(uri.toString());
            }
            file.getParentFile().mkdirs();
            Files.copy(content, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            upload.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            upload.setException(e);
        }
        return new UploadTask(upload.getTask());
    }

    /** A Uri from which the stored copy can be read; it fails where nothing is stored. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Nothing stored at " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
