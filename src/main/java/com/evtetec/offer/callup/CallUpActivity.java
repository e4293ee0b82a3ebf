/*
 * Turns the data URI of the launching intent into a VIEW TaskAction and hands it to
 * OFRPushService, then finishes without showing anything. This happens both on a fresh launch and
 * when an existing instance receives a new intent.
 */
package com.evtetec.offer.callup;

import android.content.Intent;
import android.os.Bundle;

import com.evtetec.model.push.TaskAction;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.push.component.OFRPushService;

public class CallUpActivity extends BaseActivity {

    /**
     * 转发推送服务
     */
    private void forwardToPushService() {
        TaskAction taskAction = new TaskAction();
        taskAction.type = "VIEW";
        // The intent must carry a data URI, because toString is called on getData() directly.
        taskAction.uri = getIntent().getData().toString();

        Intent intent = new Intent(this, OFRPushService.class);
        intent.setAction("com.evtetec.offer.action.PUSH_SERVER");
        intent.putExtra("push_data", taskAction);
        startService(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forwardToPushService();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // forwardToPushService reads getIntent, so the new intent has to be set first.
        setIntent(intent);
        forwardToPushService();
    }
}
