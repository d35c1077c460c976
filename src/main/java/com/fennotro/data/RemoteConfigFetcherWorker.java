/*
 * A WorkManager worker that fetches and activates Firebase Remote Config, blocking its own thread
 * on the task for up to 60 seconds. The outcome becomes a WorkManager result: success whenever the
 * task completes, whether or not new values were activated; retry on interruption, on timeout or
 * on a client error caused by an IOException; and failure on any other execution error.
 */
package com.fennotro.data;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RemoteConfigFetcherWorker extends Worker {

    public RemoteConfigFetcherWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public final Result doWork() {
        try {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            Task<Boolean> remoteConfigTask = mFirebaseRemoteConfig.fetchAndActivate();
            // The returned flag is not used, so a fetch that activates nothing still counts as
            // success.
            Boolean isActivated = Tasks.await(remoteConfigTask, 60, TimeUnit.SECONDS);
            return Result.success();
        } catch (ExecutionException e) {
            e.printStackTrace();
            // Only a client exception wrapping an IOException is retried; every other cause
            // returns failure, so WorkManager does not reschedule the work.
            if (e.getCause() instanceof FirebaseRemoteConfigClientException
                    && e.getCause().getCause() instanceof IOException) {
                return Result.retry();
            }
            return Result.failure();
        } catch (InterruptedException | TimeoutException e) {
            e.printStackTrace();
            return Result.retry();
        }
    }
}
