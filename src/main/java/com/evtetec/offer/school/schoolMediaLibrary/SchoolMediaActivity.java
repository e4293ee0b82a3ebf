/*
 * Hosts a school's media library, swapping one fragment in the media container between a video tab
 * and a photo tab. onCreate restores the school id, the current tab and the video URL, from saved
 * state or else from intent extras, then registers a network receiver and shows the chosen tab.
 * Two menu items switch tabs and record an analytics event. The menu is kept in a field so that
 * showing a tab can also set which of the two icons looks active, and onSaveInstanceState writes
 * back the same three values under the same keys. The receiver is registered in onCreate and
 * removed in onDestroy.
 */
package com.evtetec.offer.school.schoolMediaLibrary;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.video.VideoNetworkReceiver;

import java.util.HashMap;

import analytics.Analytics;
import schoolmedia.SchoolMediaHost;
import app.util.ToastUtil;

public class SchoolMediaActivity extends OFRBaseActivity implements SchoolMediaHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_media_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Saved state wins over the intent, so a recreated activity reopens the tab the user last
        // chose. On first launch a missing id falls back to -1 and a missing tab flag to the video
        // tab.
        schoolId = savedInstanceState != null ? savedInstanceState.getInt("com.evtetec.offerschool_info_id") : getIntent().getIntExtra("com.evtetec.offerschool_info_id", -1);
        isVideo = savedInstanceState != null ? savedInstanceState.getBoolean("isVideo") : getIntent().getBooleanExtra("isVideo", true);
        videoUrl = savedInstanceState != null ? savedInstanceState.getString("video_url") : getIntent().getStringExtra("video_url");
        registerNetworkReceiver();
        // The menu field is still null at this point, so showing the tab only replaces the
        // fragment; the icons are set later in onCreateOptionsMenu from isVideo.
        if (isVideo) {
            showVideoTab();
        } else {
            showPhotoTab();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_media_detail, menu);
        // Keeping the menu lets showVideoTab and showPhotoTab recolor the icons on later tab
        // switches; item 0 carries the video icon and item 1 the album icon.
        this.menu = menu;
        if (isVideo) {
            if (menu != null && menu.getItem(1) != null && this.menu.getItem(0) != null) {
                this.menu.getItem(0).setIcon(R.mipmap.ic_menu_video);
                this.menu.getItem(1).setIcon(R.mipmap.ic_albumgrey);
            }

        } else {
            if (menu != null && menu.getItem(1) != null && this.menu.getItem(0) != null) {
                this.menu.getItem(0).setIcon(R.mipmap.ic_videogrey);
                this.menu.getItem(1).setIcon(R.mipmap.ic_menu_album);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterNetworkReceiver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // isVideo is set before the fragment swap so that onSaveInstanceState stores the tab now
        // on screen. Both branches send the same event name and differ only in the category label.
        if (id == R.id.menu_media_video) {
            isVideo = true;
            showVideoTab();
            Analytics.trackWithExtras(this, getPageName(), "schoolV2_switch_album_video", new HashMap<String, String>() {
                {
                    put("category", "视频");
                    put("app_school_id", String.valueOf(schoolId));
                }
            });
            return true;
        } else if (id == R.id.menu_media_photo) {
            isVideo = false;
            showPhotoTab();
            Analytics.trackWithExtras(this, getPageName(), "schoolV2_switch_album_video", new HashMap<String, String>() {
                {
                    put("category", "相册");
                    put("app_school_id", String.valueOf(schoolId));
                }
            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("com.evtetec.offerschool_info_id", schoolId);
        outState.putBoolean("isVideo", isVideo);
        outState.putString("video_url", videoUrl);
        super.onSaveInstanceState(outState);
    }

    private int schoolId;
    private VideoNetworkReceiver networkReceiver;
    private Menu menu;
    private String videoUrl;
    /**
     * This field is never changed in this class, so every video fragment is created with auto-play
     * on.
     */
    private boolean autoPlay = true;
    private boolean isVideo;

    private void showVideoTab() {
        if (menu != null && menu.getItem(1) != null && this.menu.getItem(0) != null) {
            this.menu.getItem(0).setIcon(R.mipmap.ic_menu_video);
            this.menu.getItem(1).setIcon(R.mipmap.ic_albumgrey);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace drops whatever fragment the container held, so only one tab fragment exists at a
        // time. The transaction goes through runOrQueue instead of being committed here.
        transaction.replace(R.id.school_media, SchoolVideoFragment.newInstance(schoolId, videoUrl, true, autoPlay));
        runOrQueue(transaction);
    }

    private void showPhotoTab() {
        if (menu != null && menu.getItem(1) != null && this.menu.getItem(0) != null) {
            this.menu.getItem(0).setIcon(R.mipmap.ic_videogrey);
            this.menu.getItem(1).setIcon(R.mipmap.ic_menu_album);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.school_media, SchoolPhotoFragment.newInstance(schoolId));
        runOrQueue(transaction);
    }

    private void registerNetworkReceiver() {
        // Returns early when a receiver already exists, so a repeated call never registers a
        // second one.
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new VideoNetworkReceiver();
        networkReceiver.setListener(new VideoNetworkReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkTypeChanged(int networkType) {
                // Only a change to mobile data produces a toast; other network types are ignored.
                if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    ToastUtil.show(SchoolMediaActivity.this, R.string.network_mobile);
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // 声明了手机网络状态的改变 CONNECTIVITY_ACTION，正在使用网络的应用程序接收到这个广播后需要从他们几个通知中选择一个可用的进行使用（切换）。
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        // Clearing the field makes a second call a no-op and lets registerNetworkReceiver create a
        // fresh receiver later.
        if (null != networkReceiver) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }
}
