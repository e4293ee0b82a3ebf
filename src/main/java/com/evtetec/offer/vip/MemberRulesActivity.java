/*
 * Shows the membership rules list and lets the user share a screenshot of it. On first launch the
 * type and source strings come from the launching intent, and after recreation from saved state;
 * either way they are handed to MemberRulesPresenter. The adapter renders the presenter's detail
 * item list. Loading waits for the file permission request started in onCreate: its result starts
 * a swipe refresh that calls the presenter, which reports back through showEmptyState and
 * onFinished. Sharing can fetch a logo bitmap first, captures the RecyclerView with it, then
 * launches a share task with the saved image path.
 */
package com.evtetec.offer.vip;

import app.region.Screenshot;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.SwipeRefreshHelper;
import app.vip.MemberInfoView;
import app.vip.MemberRulesPresenter;
import app.vip.rules.MemberRulesAdapter;
import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.model.Task;
import com.evtetec.model.vip.MemberRules;
import com.evtetec.offer.R;
import com.evtetec.offer.permission.OFRFileOperationsActivity;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import app.util.ToastUtil;
import task.TaskLauncher;

import java.util.HashMap;

/**
 * 会员规则页
 */

public class MemberRulesActivity extends OFRFileOperationsActivity implements MemberInfoView {
    private IgnoredAbleSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MemberRulesAdapter adapter;
    private MemberRulesPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip_memberrules);

        Toolbar toolbar = findViewById(R.id.vip_memberRules_toolbar);

        String title = "";
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        //tool bar event
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.memberRules_list);
        refreshLayout = findViewById(R.id.memberRules_refresh);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        String vipType;
        String source;
        // Intent extras are used on first launch and saved-state values after recreation, under
        // the same two keys that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            vipType = getIntent().getStringExtra("vip_type");
            source = getIntent().getStringExtra("vip_level");
        } else {
            vipType = savedInstanceState.getString("vip_type");
            source = savedInstanceState.getString("vip_level");
        }
        presenter = new MemberRulesPresenter(this, vipType, source);
        // The adapter wraps the list returned by presenter.getDetailItems() once, here, and is
        // never replaced, so later updates reach the screen through notifyDataSetChanged in
        // showEmptyState.
        adapter = new MemberRulesAdapter(this, presenter.getDetailItems(), vipType);
        recyclerView.setAdapter(adapter);

        //请求运行时权限
        requestPermission();
    }

    @Override
    protected void onFileOperationResult(int requestCode, String[] perms) {
        // Runs once the permission request answers and ignores which permissions were granted. The
        // pull-to-refresh listener and the helper's callback both call refreshData, so the first
        // automatic refresh and later manual pulls go through the same presenter load.
        SwipeRefreshHelper.startRefresh(refreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        }, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    public void refreshData() {
        presenter.loadRules();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_common_white_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.common_white_share) {
            // A non-empty share_pic is loaded as a Bitmap, and sharing starts only when Glide
            // delivers it. With no share info or an empty URL, the screenshot is taken with no
            // logo.
            MemberRules.ShareInfo shareInfo = presenter.getShareInfo();
            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.share_pic)) {//有图
                SimpleTarget<Bitmap> imageTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap logoBitmap, GlideAnimation<? super Bitmap> transition) {
                        shareImage(logoBitmap);
                    }
                };

                getImageLoader().load(shareInfo.share_pic).asBitmap().into(imageTarget);
            } else {//无图，直接分享截图
                shareImage(null);
            }
        }

        return true;
    }

    //分享截图
    private void shareImage(final Bitmap logoBitmap) {
        // The capture reports through the callback: onSaved receives the stored image path, while
        // onFailed shows a toast and nothing is shared.
        Screenshot.captureRecyclerView(recyclerView, logoBitmap, new Screenshot.ScreenshotCallback() {
            @Override
            public void onSaved(String apkPath) {
                // The share task carries the image path, the legal_share id and a map built as an
                // anonymous HashMap subclass filled in its initializer; its type entry is added
                // only when presenter is set.
                Task.Params tParams = new Task.Params.Builder()
                        .setShareImage(apkPath)
                        .setShare_ids("legal_share")
                        .setShare_map(new HashMap<String, String>() {
                            {
                                if (presenter != null) {
                                    put("type", presenter.getVipLevel());
                                }
                            }
                        })
                        .build();

                Task task = new Task.Builder()
                        .setKeyType("CMD_SHARE")
                        .setParams(tParams)
                        .build();

                TaskLauncher.launchTask(MemberRulesActivity.this, task, getPageName());
            }

            @Override
            public void onFailed() {
                ToastUtil.show(MemberRulesActivity.this, R.string.share_image_fail);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Values are written under the keys onCreate reads back, so a recreated activity rebuilds
        // the presenter from saved state instead of the intent; nothing is saved if presenter was
        // never created.
        if (presenter != null) {
            outState.putString("vip_type", presenter.getVipLevel());
            outState.putString("vip_level", presenter.getSource());
        }

        super.onSaveInstanceState(outState);
    }

    //切换状态
    @Override
    public void showContent() {
        //do nothing
    }

    @Override
    public void showEmptyState() {
        // Only the list is redrawn here; no separate empty view is toggled.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinished() {
        // Posted through runOnUiThread so the refresh spinner view is touched only on the UI
        // thread, whichever thread the presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
