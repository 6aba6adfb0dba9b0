// Working replacement for Firebase Storage: a path in a bucket folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(storage, path.isEmpty() ? name : path + "/" + name);
    }

    private File file() {
        return new File(storage.getFolder(), path);
    }

    /**
     * Copies the local file into the bucket.
     */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        try {
            file().getParentFile().mkdirs();
            // The copy finishes before putFile returns, whereas the library uploads in the
            // background.
            copy(new File(uri.getPath()), file());
            task.succeed(task.new TaskSnapshot());
        } catch (IOException e) {
            task.fail(e);
        }
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        if (!file().exists()) {
            return Tasks.forException(new IOException("Object does not exist at location " + path));
        }
        return Tasks.forResult(Uri.parse("gs://" + storage.getBucket() + "/" + path));
    }

    /**
     * Copies the stored object into the local file.
     */
    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        try {
            copy(file(), destination);
            task.succeed(task.new TaskSnapshot());
        } catch (IOException e) {
            task.fail(e);
        }
        return task;
    }

    private static void copy(File source, File destination) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
