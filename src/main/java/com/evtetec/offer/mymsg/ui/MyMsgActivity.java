/*
 * Shows the message screen, with a badge on one text view that counts unread system messages, and
 * opens SysMsgActivity when that view is tapped. The unread list arrives as a parcelable extra
 * under "un_read_list_count". Its size sets the badge in onCreate, and the same list is forwarded
 * to SysMsgActivity. A local receiver for the "com.evtetec.offer.sys.read" action is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.evtetec.offer.mymsg.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.home.freeapply.model.UnReadList;
import com.evtetec.offer.sysmsg.ui.SysMsgActivity;
import com.evtetec.view.BadgeView;

import java.util.ArrayList;

public class MyMsgActivity extends BaseActivity implements View.OnClickListener {
    private BroadcastReceiver unReadReceiver;
    private AppCompatTextView badgeAnchor;
    private BadgeView badgeView;
    /**
     * Kept so the click handler can forward the list unchanged. It is null when the launching
     * intent carried no such extra.
     */
    ArrayList<UnReadList.UnReadSysMsg> unReadSysMsgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymsg);
        Toolbar commonToolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(commonToolbar);
        getSupportActionBar().c(true);
        getSupportActionBar().a(true);
        getSupportActionBar().b(true);
        commonToolbar.setNavigationOnClickListener(new MyMsgBackListener(this));
        getSupportActionBar().a(R.string.mymsg);
        badgeAnchor = (AppCompatTextView) findViewById(R.id.mymsg_51jun_tv);

        unReadSysMsgs = getIntent().getParcelableArrayListExtra("un_read_list_count");
        // A missing extra counts as zero unread, so no badge gets created.
        updateBadge(unReadSysMsgs != null ? unReadSysMsgs.size() : 0);
        unReadReceiver = new SysMsgReadReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evtetec.offer.sys.read");
        LocalBroadcastManager.getInstance(this).registerReceiver(unReadReceiver, intentFilter);
        badgeAnchor.setOnClickListener(this);
    }

    /**
     * Creates the badge only on the first positive count. After that it keeps the badge and
     * toggles it, so a later 0 hides it instead of leaving a stale number. Example: a call with 3
     * creates and shows "3". A next call with 0 sets "0" and hides it. A first call with 0 does
     * nothing.
     */
    private void updateBadge(int unRead) {
        if (unRead > 0 || badgeView != null) {
            if (badgeView == null) {
                badgeView = new BadgeView(this, badgeAnchor);
                badgeView.setBadgePosition(6);
            }
            badgeView.setText(String.valueOf(unRead));
            if (unRead > 0) {
                badgeView.show();
            } else {
                badgeView.hide();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is assigned just before registration in onCreate, so only a receiver that was
        // set is unregistered.
        if (unReadReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(unReadReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mymsg_51jun_tv:
                Intent intent = new Intent(MyMsgActivity.this, SysMsgActivity.class);
                // Passes on the list exactly as received, which may be null.
                intent.putParcelableArrayListExtra("un_read_list_count", unReadSysMsgs);
                startActivity(intent);
                break;
        }
    }
}
