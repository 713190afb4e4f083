/* Stand-in for a Firebase Storage location (see FirebaseStorage). */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** The file's URL, or a failure when storage has no such file. */
    public Task<Uri> getDownloadUrl() {
        File file = new File(System.getProperty("firebase.dir", "stubs/firebase"), "storage/" + path).getAbsoluteFile();
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException(path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
