package app.tags;

import android.util.Log;

import androidx.annotation.NonNull;

import app.action.ActionCallback;
import app.action.ActionHandler;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * A small object that needs nothing but its kind: a "no"/"cancel" dialog button that closes its
 * dialog (kinds 7, 8, 12, 13, 17, 19), the completion listener of the "all" topic subscription
 * (kind 29), or a marker placed in section lists and task slots (the other kinds).
 */
public final class SectionTag implements ActionHandler, OnCompleteListener {
    public final int kind;

    public SectionTag(int kind) {
        this.kind = kind;
    }

    @Override
    public void runAction(ActionCallback dialog) {
        dialog.dismiss();
    }

    @Override
    public void onComplete(@NonNull Task task) {
        Log.d("SectionTag", task.isSuccessful() ? "Subscribed to topic" : "Topic subscription failed");
    }
}
