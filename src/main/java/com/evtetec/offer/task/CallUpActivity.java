/*
 * Turns the URI this activity was opened with into a VIEW task and passes it to TaskLauncher, then
 * finishes without showing a layout. Both onCreate and onNewIntent reach dispatchUri, so every
 * delivered URI is dispatched.
 */
package com.evtetec.offer.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evtetec.model.Task;
import com.evtetec.offer.app.component.OFRBaseActivity;

import task.TaskLauncher;

/**
 * <p>Activity that launches a view task for the URI it was started with.</p>
 */
public class CallUpActivity extends OFRBaseActivity {

    private void dispatchUri() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        // With no data URI the task still launches, with an empty URI string.
        Task task = new Task.Builder().setKeyType("VIEW")
            .setUri(data != null ? data.toString() : "")
            .build();
        TaskLauncher.launchTask(getApplication(), task, "source = URL");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchUri();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets getIntent in dispatchUri see the new URI.
        setIntent(intent);
        dispatchUri();
    }
}
