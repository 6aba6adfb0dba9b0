// Working replacement for Firebase Storage (the real one needs a Firebase project): a bucket is a
// folder on this machine, under the folder named by the system property "firebase.storage.dir"
// (the temporary folder by default).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance(String bucketUrl) {
        return new FirebaseStorage(bucketUrl.replace("gs://", "").replace("/", ""));
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /**
     * The reference of a "gs://bucket/path" URL of this bucket, as getDownloadUrl gives them.
     */
    public StorageReference getReferenceFromUrl(String url) {
        String prefix = "gs://" + bucket + "/";
        if (!url.startsWith(prefix)) {
            throw new IllegalArgumentException("The URL is not in the bucket " + bucket + ": " + url);
        }
        return new StorageReference(this, url.substring(prefix.length()));
    }

    String getBucket() {
        return bucket;
    }

    File getFolder() {
        return new File(System.getProperty("firebase.storage.dir", System.getProperty("java.io.tmpdir") + "/firebase-storage"), bucket);
    }
}
