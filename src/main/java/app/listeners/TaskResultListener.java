package app.listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Result listener for fire-and-forget Play services tasks (stopping location updates,
 * subscribing to the notification topic). Nothing waits for these tasks, so the outcome is only
 * logged, tagged with the kind that tells the callers apart.
 */
public final class TaskResultListener implements OnCompleteListener, OnSuccessListener, OnFailureListener {
    public static final String TAG = "TaskResultListener";
    public final int kind;

    public TaskResultListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task task) {
        Log.d(TAG, "task " + this.kind + " complete, successful: " + task.isSuccessful());
    }

    @Override
    public final void onSuccess(Object result) {
        Log.d(TAG, "task " + this.kind + " succeeded");
    }

    @Override
    public final void onFailure(Exception exception) {
        Log.w(TAG, "task " + this.kind + " failed", exception);
    }
}
