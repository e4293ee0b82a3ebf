/*
 * Shows a message center with a system-messages entry and a mailbox entry, each carrying an
 * unread-count badge. onCreate binds the views, asks a DeviceCountPresenter for counts through its
 * DeviceCountView callbacks, and registers a local receiver whose two read actions trigger the
 * same reload; onDestroy unregisters it. showDeviceCount feeds the two badge setters, which also
 * store each count in UserInfoStore. showApplyEmail makes both entries visible and wires their
 * clicks, and onClick routes to the system-message screen or the mailbox task before logging an
 * analytics event.
 */
package com.evtetec.offer.mymsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.Analytics;
import app.devicecount.DeviceCountPresenter;
import app.devicecount.DeviceCountView;
import com.evtetec.appcompat.view.BadgeView;
import com.evtetec.model.DeviceCount;
import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.sysmsg.SysMsgActivity;
import app.user.UserInfoStore;
import task.TaskLauncher;

public class MyMsgActivity extends OFRBaseActivity implements DeviceCountView, View.OnClickListener {

    private AppCompatTextView systemView;//系统消息
    private BadgeView sysBadge;//系统消息角标
    private RelativeLayout mailContainer;//邮箱容器
    private AppCompatTextView mailTitle;//邮箱标题
    private AppCompatTextView mailTip;//邮箱提示语
    private BroadcastReceiver readReceiver;//广播接收器
    private BadgeView mailBadge;//邮箱角标

    private DeviceCountPresenter presenter;

    /**
     * Stores the count first, so UserInfoStore is updated even when nothing is drawn. The badge is
     * created only the first time a positive count arrives and is reused after that. For example,
     * 0 with no badge only stores and returns, 3 creates it and shows "3", and a later 0 sets "0"
     * and hides it.
     */
    private void setMailBadge(int count) {
        UserInfoStore.setMailUnread(this, count);
        if (count <= 0 && mailBadge == null) return;
        if (mailBadge == null) {
            mailBadge = new BadgeView(this, mailContainer);
            mailBadge.setBadgePosition(6);
            mailBadge.setBadgeMargin((int) getResources().getDimension(R.dimen.edge_size5), 0);
        }
        mailBadge.setText(String.valueOf(count));
        if (count > 0) {
            mailBadge.show();
        } else {
            mailBadge.hide();
        }
    }

    /**
     * Same lazy-badge rule as setMailBadge, but anchored to the system-message text view and
     * stored as the system unread count.
     */
    private void setSysBadge(int count) {
        UserInfoStore.setSysUnread(this, count);
        if (count <= 0 && sysBadge == null) return;
        if (sysBadge == null) {
            sysBadge = new BadgeView(this, systemView);
            sysBadge.setBadgePosition(6);
            sysBadge.setBadgeMargin((int) getResources().getDimension(R.dimen.edge_size5), 0);
        }
        sysBadge.setText(String.valueOf(count));
        if (count > 0) {
            sysBadge.show();
        } else {
            sysBadge.hide();
        }
    }

    @Override
    public void showDeviceCount(DeviceCount deviceCount) {
        // A null result clears both badges, and a missing message or mail part clears only its own
        // badge.
        if (deviceCount != null) {
            DeviceCount.MessageCount messageCount = deviceCount.message;
            DeviceCount.MailCount mailCount = deviceCount.mail;
            setSysBadge(messageCount != null ? messageCount.sys_unread : 0);
            setMailBadge(mailCount != null ? mailCount.unread : 0);
        } else {
            setMailBadge(0);
            setSysBadge(0);
        }
    }

    /**
     * Builds a VIEW task from a deep-link URI whose path is "mails" and hands it to TaskLauncher
     * with this page's name, instead of starting an activity directly.
     */
    public void openMails() {
        String url = new Uri.Builder().scheme("horizon").authority("51offer").appendPath("mails").build().toString();
        Task task = new Task.Builder().setKeyType("VIEW").setUri(url).build();
        TaskLauncher.launchTask(getApplication(), task, getPageName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String eventKey;
        // Any other view id returns before tracking, so only these two entries log an event, and
        // eventKey is always set before it is used.
        if (id == R.id.mymsg_system) {
            eventKey = "message_system";
            openSysMsg();
        } else if (id == R.id.mymsg_mail_contain) {
            eventKey = "message_mymailbox";
            openMails();
        } else {
            return;
        }
        Analytics.track(this, getPageName(), eventKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymsg);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        setupToolbar(toolbar);
        getToolbarHelper().setDisplayHomeAsUpEnabled(true);
        getToolbarHelper().setDisplayShowHomeEnabled(true);
        getToolbarHelper().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //绑定数据
        systemView = (AppCompatTextView) findViewById(R.id.mymsg_system);
        //邮箱信息初始化
        mailContainer = (RelativeLayout) findViewById(R.id.mymsg_mail_contain);
        mailTitle = (AppCompatTextView) findViewById(R.id.mymsg_mail);
        mailTip = (AppCompatTextView) findViewById(R.id.mymsg_mail_tip);
        //加载未读消息
        presenter = new DeviceCountPresenter(this);
        presenter.loadDeviceCount(getLoadingIndicator());
        //注册广播
        readReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evtetec.offer.sys.read");
        filter.addAction("com.evtetec.offer.email.read");
        LocalBroadcastManager.getInstance(this).registerReceiver(readReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        if (readReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(readReceiver);
        }
    }

    public void openSysMsg() {
        startActivity(new Intent(this, SysMsgActivity.class));
    }

    @Override
    public void showApplyEmail(String email) {
        //设置可见性
        systemView.setVisibility(View.VISIBLE);
        mailContainer.setVisibility(View.VISIBLE);
        //添加点击事件
        systemView.setOnClickListener(this);
        if (!TextUtils.isEmpty(email)) {
            mailContainer.setOnClickListener(this);
            mailTitle.setText(R.string.mymsg_mail);
            mailTitle.setTextColor(getResources().getColor(R.color.colorText));
            mailTip.setText(email);
        }
    }

    //============= MessageReceiver Begin ================

    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both read actions fall through to one reload, and that reload refreshes both badges
            // through showDeviceCount.
            switch (action) {
                case "com.evtetec.offer.sys.read"://标记系统消息已读
                case "com.evtetec.offer.email.read"://标记邮件已读
                    if (presenter != null) {
                        presenter.loadDeviceCount(getLoadingIndicator());
                    }
                    break;
            }
        }
    }

    //============= MessageReceiver End ================

}
