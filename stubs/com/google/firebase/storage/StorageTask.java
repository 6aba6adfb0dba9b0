// Working replacement for Firebase Storage: the outcome of a transfer, handed to the listeners
// from the main looper.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public abstract class StorageTask<TSnapshot> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TSnapshot result;
    private Exception exception;

    void succeed(TSnapshot snapshot) {
        result = snapshot;
    }

    void fail(Exception e) {
        exception = e;
    }

    /**
     * Posts success whenever no failure has been recorded yet, even if the transfer has not
     * finished, whereas Firebase waits for the task's real outcome.
     */
    public StorageTask<TSnapshot> addOnSuccessListener(OnSuccessListener<? super TSnapshot> listener) {
        if (exception == null) {
            handler.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public StorageTask<TSnapshot> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            handler.post(() -> listener.onFailure(exception));
        }
        return this;
    }
}
