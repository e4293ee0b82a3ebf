/*
 * Shows one video with its comment list and a comment input bar, and acts as the CommentView that
 * a CommentPresenter reports to. onCreate finds the views, creates the presenter from the
 * "news_video_id" intent extra and calls loadVideo on it. playVideo then stores the media, builds
 * the comment adapter and either starts playback at once or waits behind a play button, depending
 * on network type. Later presenter callbacks redraw the list, switch the empty placeholder, stop
 * the refresh spinner and clear the input bar. The soundOn flag is pushed to the menu icon and
 * player after each mute toggle, page switch and landscape back press, and the connectivity
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.evtetec.offer.home.discovery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.Task;
import com.evtetec.model.media.MediaPlayBean;
import com.evtetec.model.school.SchoolCommentInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.app.OFRApp;
import com.evtetec.offer.permission.OFRCameraActivity;
import com.evtetec.offer.picture.BaseScaleElementAnimaActivity;
import com.evtetec.offer.picture.CommonPictureActivity;
import com.evtetec.offer.userinfo.UserInfoActivity;
import com.evtetec.offer.video.VideoNetworkReceiver;
import com.evtetec.offer.view.PlaceHolderLayout;
import com.evtetec.offer.view.video.MediaController;
import com.evtetec.offer.view.video.SuperVideoPlayer;

import java.io.File;
import java.util.HashMap;

import app.discovery.adapter.VideoCommentAdapter;
import analytics.Analytics;
import app.school.comment.CommentInputBinder;
import app.school.comment.CommentInputListener;
import display.DisplayUtils;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import keyboard.AndroidKeyboardWorkaround;
import app.view.LoadingView;
import app.region.NetworkTypeHelper;
import app.ui.SwipeRefreshHelper;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import task.TaskLauncher;
import app.util.ToastUtil;
import image.CornerTransform;
import com.danikula.videocache.HttpProxyCacheServer;
import app.community.CommentPresenter;
import app.community.CommentView;

/**
 * Implements CommentView, so the presenter reaches the screen only through the overridden
 * callbacks below. showEmpty and onFinished post their work to the UI thread themselves, while the
 * other callbacks touch views directly and so must be called on the main thread.
 */
public class DiscoveryVideoActivity extends OFRCameraActivity implements CommentView {

    private RelativeLayout videoLayout;
    private ImageView videoCover;
    private ImageView videoPlay;
    private SuperVideoPlayer videoPlayer;
    private HttpProxyCacheServer videoProxy;
    private IgnoredAbleSwipeRefreshLayout refreshLayout;
    private HFRecyclerView commentList;
    private PlaceHolderLayout placeHolderLayout;
    private ImageView videoTipBg;
    private VideoCommentAdapter commentAdapter;
    /**
     * Set only in playVideo. shareVideo checks it for null, but onPhotoAdded and submitComment
     * read its id directly, so they rely on playVideo having run first.
     */
    private MediaPlayBean mediaInfo;
    /**
     * Kept from onCreateOptionsMenu and null until the options menu exists, which is why
     * updateSoundState checks it.
     */
    private Menu menu;
    private AppCompatEditText commentText;
    private TextView commentSend;
    private ImageView commentImageBtn;
    private ImageView commentPic;
    private ImageView commentClose;
    private RelativeLayout commentImageLayout;
    private InputMethodManager inputMethodManager;
    /**
     * Mute state shared by the menu toggle, the page-switch callback and onBackPressed. It starts
     * true and reaches the player and icon only through updateSoundState.
     */
    private boolean soundOn = true;
    private CommentPresenter presenter;
    private CommentInputBinder commentInputHelper;
    /**
     * Limits the mobile-data toast on a play-button tap to the first such tap in this activity
     * instance.
     */
    private boolean mobileWarned = false;
    /**
     * Null whenever no receiver is registered; registerNetworkReceiver and
     * unregisterNetworkReceiver test it so that repeated calls do nothing.
     */
    private VideoNetworkReceiver networkReceiver;

    /**
     * Applies the given state to the first menu item's icon and to the player's volume. Each part
     * is skipped while its target is null, so a call before the menu is created or after onDestroy
     * updates only what exists.
     */
    private void updateSoundState(boolean soundOn) {
        if (menu != null && menu.getItem(0) != null) {
            if (soundOn) {
                menu.getItem(0).setIcon(R.mipmap.ic_soundclosewhite);
            } else {
                menu.getItem(0).setIcon(R.mipmap.ic_soundopenwhite);
            }
        }
        if (videoPlayer != null) {
            videoPlayer.setVolume(soundOn);
        }
    }

    // Warns the user when the connection switches to mobile data
    private void registerNetworkReceiver() {
        // A second call returns here, so the receiver is not registered twice while the field
        // holds it.
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new VideoNetworkReceiver();
        networkReceiver.setListener(new VideoNetworkReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkTypeChanged(int networkType) {
                // Only type 0 from the receiver produces the toast; every other value is ignored.
                if (networkType == 0) {
                    ToastUtil.show(DiscoveryVideoActivity.this, R.string.network_mobile);
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Connectivity changes are system broadcasts, so the receiver is registered on the context
        // and removed from it.
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_video);
        AndroidKeyboardWorkaround.attach(this);

        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the mute and share items are handled; returning false for any other id
                // leaves it to default menu handling.
                int id = item.getItemId();
                if (id == R.id.menu_school_imute) {
                    // Flips the flag, and updateSoundState then pushes the new value to both the
                    // icon and the player.
                    if (soundOn) {
                        soundOn = false;
                    } else {
                        soundOn = true;
                    }
                    updateSoundState(soundOn);
                    return true;
                } else if (id == R.id.menu_school_share) {
                    shareVideo();
                    return true;
                }

                return false;
            }
        });
        videoPlayer = findViewById(R.id.discover_video);
        placeHolderLayout = findViewById(R.id.discover_video_contain);
        videoTipBg = findViewById(R.id.video_tip_bg);
        PlaceHolderLayout.EmptyConfig.Builder emptyConfigBuilder = new PlaceHolderLayout.EmptyConfig.Builder();
        emptyConfigBuilder.setTitle(getString(R.string.school_vote_nocomment));
        placeHolderLayout.setPlaceholderEmpty(emptyConfigBuilder.build());
        refreshLayout = findViewById(R.id.discover_video_refresh);
        commentList = findViewById(R.id.discover_video_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentList.setLayoutManager(layoutManager);
        videoCover = findViewById(R.id.video_cover);
        videoPlay = findViewById(R.id.video_play);
        videoLayout = findViewById(R.id.videolayout);
        // presenter is assigned further down in onCreate. Load-more can only fire later, once it
        // exists.
        commentList.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMoreComments();
            }
        });

        // The app-wide HttpProxyCacheServer. Playback URLs go through getProxyUrl, so the player
        // reads the video through this local caching proxy.
        videoProxy = OFRApp.getProxy(this);

        commentText = findViewById(R.id.comment_text);
        commentSend = findViewById(R.id.comment_send);
        commentImageBtn = findViewById(R.id.comment_image_btn);
        commentPic = findViewById(R.id.comment_pic);
        commentClose = findViewById(R.id.comment_close);
        commentImageLayout = findViewById(R.id.comment_imageLayout);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // If the extra is missing, getStringExtra returns null and that null is what the presenter
        // receives as the video id.
        presenter = new CommentPresenter(this, getIntent().getStringExtra("news_video_id"));
        presenter.loadVideo();

        // The binder is given every input view and the input listener before bindListeners is
        // called on it.
        commentInputHelper = new CommentInputBinder(this)
            .setPhotoPreview(commentPic)
            .setDeletePhotoButton(commentClose)
            .setAddPhotoButton(commentImageBtn)
            .setSubmitButton(commentSend)
            .setPhotoLayout(commentImageLayout)
            .setContentEdit(commentText)
            .setInputListener(new CommentInputListener() {
                @Override
                public void onInputChanged(CharSequence s, boolean hasPhoto) {
                    // Text counts only after trimming. For example, "   " with no photo disables
                    // Send, while an attached photo enables it even with empty text.
                    if (s.toString().trim().length() > 0 || hasPhoto) {
                        commentSend.setEnabled(true);
                        commentSend.setClickable(true);
                        commentSend.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        commentSend.setEnabled(false);
                        commentSend.setClickable(false);
                        commentSend.setTextColor(Color.GRAY);
                    }
                }
            });
        commentInputHelper.bindListeners();
        commentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard; returning false lets the list still
                // handle the touch and scroll.
                inputMethodManager.hideSoftInputFromWindow(commentText.getWindowToken(),0);
                return false;
            }
        });

        // Both callbacks handed to SwipeRefreshHelper call refreshData, so either refresh path
        // ends in presenter.refreshComments.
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

        registerNetworkReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_school_moment, menu);
        // Makes visible the first item, which is the one updateSoundState changes. The menu is
        // then kept so later sound changes can update its icon.
        if (menu != null && menu.getItem(0) != null) {
            menu.getItem(0).setVisible(true);
        }
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, the null checks in onResume and onConfigurationChanged skip all player work.
        // Unregistering here pairs with the registration at the end of onCreate.
        videoPlayer = null;
        unregisterNetworkReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every onResume, including the first one after onCreate.
        if (videoPlayer != null) {
            videoPlayer.resumePlay();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPlayer == null) {
            return;
        }
        // Landscape hides the status bar with FLAG_FULLSCREEN and sizes the player and cover to
        // the screen width and height reported by DisplayUtils.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().invalidate();
            float height = DisplayUtils.getScreenHeight(this);
            float width = DisplayUtils.getScreenWidth(this);
            videoPlayer.getLayoutParams().height = (int) height;
            videoPlayer.getLayoutParams().width = (int) width;
            videoCover.getLayoutParams().height = (int) height;
            videoCover.getLayoutParams().width = (int) width;
            videoLayout.getLayoutParams().height = (int) width;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait clears FLAG_FULLSCREEN through the window attributes and drops
            // FLAG_LAYOUT_NO_LIMITS. It then gives the player, cover and layout the height dpToPx
            // returns for 200 dp, and gives the player and cover the full screen width.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            float width = DisplayUtils.getScreenWidth(this);
            float height = DisplayUtils.dpToPx(this, 200.0F);
            videoPlayer.getLayoutParams().height = (int) height;
            videoPlayer.getLayoutParams().width = (int) width;
            videoCover.getLayoutParams().height = (int) height;
            videoCover.getLayoutParams().width = (int) width;
            videoLayout.getLayoutParams().height = (int) height;
        }
    }

    @Override
    public void onBackPressed() {
        // A back press in landscape returns to portrait and shrinks the player instead of leaving,
        // so only a back press in portrait closes the activity. Unlike the page-switch path, this
        // one hides the cover.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoPlayer.setPageType(MediaController.PageType.SHRINK);
            videoCover.setVisibility(View.GONE);
            updateSoundState(soundOn);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showMessage(String msg) {
        if (presenter != null) {
            presenter.cancelPraise(msg);
        }
    }

    @Override
    public void showImage(String image, View from) {
        // The source view's on-screen rectangle is handed to startWithTransition together with the
        // image and CommonPictureActivity.
        Rect r = new Rect();
        from.getGlobalVisibleRect(r);
        BaseScaleElementAnimaActivity.startWithTransition(this, image, r, CommonPictureActivity.class);
    }

    @Override
    public void showSnackbar(String msg) {
        if (presenter != null) {
            presenter.praiseComment(msg);
        }
    }

    @Override
    public void onPhotoAdded() {
        // Reads mediaInfo.id, so this needs playVideo to have stored the media. The double-brace
        // HashMap is an anonymous subclass that fills in the single "video_id" extra.
        Analytics.trackWithExtras(this, getPageName(), "video_uploadpicture", new HashMap<String, String>() {
            {
                put("video_id", mediaInfo.id);
            }
        });
    }

    @Override
    public void refreshList() {
        // commentAdapter is created in playVideo, so this callback needs that to have run first.
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void submitComment(SchoolCommentInfo.Comment comment) {
        // Publishing and its analytics event both happen only when the presenter exists.
        if (presenter != null) {
            presenter.publishComment(comment);
            Analytics.trackWithExtras(this, getPageName(), "video_sendspeak", new HashMap<String, String>() {
                {
                    put("video_id", mediaInfo.id);
                }
            });
        }
    }

    @Override
    public void showEmpty() {
        // Posted to the UI thread, so the presenter can report an empty list from any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                placeHolderLayout.showEmpty();
            }
        });
    }

    @Override
    public void showPlaceholder() {
        // Opens UserInfoActivity with no extras.
        Intent intent = new Intent(this, UserInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onFinished() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // The adapter check lets this run before playVideo has built the adapter. The placeholder
        // and the list's load-finished state are updated in every case.
        placeHolderLayout.showContent();
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
        commentList.setLoadFinished(hasMore);
    }

    @Override
    public void onMoreLoaded() {
        // Returns the input bar to its starting state: the photo path, text and preview are
        // cleared, and Send is disabled and greyed as in onInputChanged with no input. The
        // keyboard is then hidden and the school_vote_comment_success toast is shown.
        commentInputHelper.resetPhotoPath();
        commentText.setText("");
        commentPic.setBackgroundResource(0);
        commentPic.setVisibility(View.GONE);
        commentImageLayout.setVisibility(View.GONE);
        commentSend.setEnabled(false);
        commentSend.setClickable(false);
        commentSend.setTextColor(Color.GRAY);
        inputMethodManager.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
        ToastUtil.show(this, R.string.school_vote_comment_success, Toast.LENGTH_SHORT);
    }

    @Override
    public LoadingView getLoadingView() {
        return getLoadingIndicator();
    }

    @Override
    public void onImageSelected(Uri compressed) {
        // The path is stored in the binder before the file check, so it is kept even when the file
        // does not exist. In that case the preview and the Send state stay unchanged.
        String path = compressed.getPath();
        commentInputHelper.setPhotoPath(path);
        File file = new File(path);
        if (file.exists()) {
            if (TextUtils.isEmpty(path)) {
                commentImageLayout.setVisibility(View.GONE);
                commentPic.setVisibility(View.GONE);
            } else {
                // Shows the chosen photo, with a placeholder while it loads, and enables Send,
                // since a photo alone is enough to submit, as in onInputChanged.
                getImageLoader().load(path).placeholder(R.drawable.bitmap_placeholder_default).into(commentPic);
                commentImageLayout.setVisibility(View.VISIBLE);
                commentPic.setVisibility(View.VISIBLE);
                commentSend.setEnabled(true);
                commentSend.setClickable(true);
                commentSend.setTextColor(getResources().getColor(R.color.colorSchoolCommentSend));
            }
        }
    }

    @Override
    public void onCaptureCancelled() {

    }

    @Override
    public void playVideo(final MediaPlayBean mediaInfo) {
        // Stores the media, then builds the adapter over presenter.getComments() and loads the
        // cover. onPhotoAdded, submitComment and refreshList all depend on this having run.
        this.mediaInfo = mediaInfo;
        commentAdapter = new VideoCommentAdapter(this, mediaInfo, presenter.getComments(), mediaInfo.id);
        commentList.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();

        // Loads a fixed remote image into the tip background through a CornerTransform.
        getImageLoader().load("https://s2.example/cms/2018-09-14/20180914071525719.png")
            .transform(new CornerTransform(this, 60))
            .into(videoTipBg);

        getImageLoader().load(TextUtils.isEmpty(this.mediaInfo.picture) ? "" : this.mediaInfo.picture)
            .listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable drawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Hands the loaded cover to the player as well, then sizes videoCover to the
                // picture's aspect ratio at its current width. For example, a 1200 x 800 picture
                // gives a rate of 1.5, so a 1080 px wide cover gets a height of 720 px. A cover
                // not yet laid out has width 0 and gets height 0.
                videoPlayer.setCoverDrawable(drawable);
                float w = drawable.getIntrinsicWidth();
                float h = drawable.getIntrinsicHeight();
                float rate = w / h;
                ViewGroup.LayoutParams params = videoCover.getLayoutParams();
                params.height = Math.round(videoCover.getWidth() / rate);
                videoCover.setLayoutParams(params);
                // Returning false lets Glide still place the drawable into videoCover.
                return false;
            }
        }).into(videoCover);

        // Type 2: mobile network, wait for a tap; type 1: Wi-Fi, play at once
        NetworkTypeHelper typeHelper = new NetworkTypeHelper(this);
        // Network types other than 1 and 2 match neither branch, so the play button, cover and
        // player keep their layout visibility and nothing starts.
        if (typeHelper.getNetworkType() == 2) {
            videoPlay.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
        } else if (typeHelper.getNetworkType() == 1) {
            videoPlay.setVisibility(View.GONE);
            videoCover.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.loadAndPlay(videoProxy.getProxyUrl(this.mediaInfo.file_url), 0, true);
        }
        // A tap on the play button always starts playback through the proxy. The mobile toast
        // shows on the first tap made on type 2 and is then suppressed by mobileWarned.
        videoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlay.setVisibility(View.GONE);
                videoCover.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.loadAndPlay(videoProxy.getProxyUrl(DiscoveryVideoActivity.this.mediaInfo.file_url), 0, true);
                NetworkTypeHelper typeHelper = new NetworkTypeHelper(DiscoveryVideoActivity.this);
                if (typeHelper.getNetworkType() == 2 && !mobileWarned) {
                    ToastUtil.show(DiscoveryVideoActivity.this, R.string.network_mobile);
                    mobileWarned = true;
                }
            }
        });
        // onSwitchPageType decides by the requested orientation, not the current one. Landscape
        // goes back to portrait with a shrunk player and the cover shown; anything else goes to
        // landscape with an expanded player and the cover hidden.
        videoPlayer.setVideoPlayCallback(new SuperVideoPlayer.VideoPlayCallback() {

            @Override
            public void onCloseVideo() {
                videoPlayer.close();
            }

            @Override
            public void onSwitchPageType() {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    videoPlayer.setPageType(MediaController.PageType.SHRINK);
                    videoCover.setVisibility(View.VISIBLE);
                    updateSoundState(soundOn);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    videoPlayer.setPageType(MediaController.PageType.EXPAND);
                    videoCover.setVisibility(View.GONE);
                    // Entering landscape applies the stored soundOn. Leaving landscape,
                    // by this switch or by back, reapplies the stored soundOn to both icon and
                    // player.
                    updateSoundState(soundOn);
                }
            }

            @Override
            public void onPlayFinish() {
            }
        });
        // Applies the current sound state to the newly loaded player; the icon part is skipped if
        // the menu does not exist yet.
        updateSoundState(soundOn);
    }

    public void refreshData() {
        // Does nothing until the presenter exists.
        if (presenter != null) {
            presenter.refreshComments();
        }
    }

    public void shareVideo() {
        // Sharing needs media with both a title and a share URL; otherwise the share tap does
        // nothing.
        if (mediaInfo == null
            || TextUtils.isEmpty(mediaInfo.title)
            || TextUtils.isEmpty(mediaInfo.share_url)) {
            return;
        }

        // The share map carries the video id and file URL. share_content and picture are passed as
        // they are, even when empty.
        Task.Params parms = new Task.Params.Builder()
            .setShareTitle(mediaInfo.title)
            .setShareContent(mediaInfo.share_content)
            .setShareImage(mediaInfo.picture)
            .setShareUrl(mediaInfo.share_url)
            .setShare_ids("new_video_share")
            .setShare_map(new HashMap<String, String>() {
                {
                    put("video_id", mediaInfo.id);
                    put("url", mediaInfo.file_url);
                    put("position", "\u8be6\u60c5\u9875");
                }
            })
            .build();
        // Wrapped as a CMD_SHARE task and handed to TaskLauncher along with the page name.
        Task task = new Task.Builder()
            .setKeyType("CMD_SHARE")
            .setParams(parms)
            .build();
        TaskLauncher.launchTask(this, task, getPageName());
    }

    public void unregisterNetworkReceiver() {
        // Clearing the field after unregistering lets a later registerNetworkReceiver register
        // again, and makes a second call here do nothing.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }
}
