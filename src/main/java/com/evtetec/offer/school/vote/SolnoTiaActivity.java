/*
 * Shows a vote page with its vote items and a paged comment list, plus a bottom bar for writing a
 * comment with optional photo. onCreate wires the views and reads the pk id from the intent or
 * saved state. It builds SchoolCommentPresenter and an adapter over the presenter's vote and
 * comment lists. Pull refresh, and the local broadcast handled by VoteRefreshReceiver, call
 * presenter.loadVote; load-more calls loadMoreComments. Scroll position measured against
 * scrollThreshold, set through updateCount, decides whether the comment bar shows. Interface
 * callbacks either forward ids and text to presenter actions or open other screens. picPath
 * carries the chosen photo between the picker, the input listener and the reset code.
 */
package com.evtetec.offer.school.vote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.ShareInfo;
import com.evtetec.model.school.SchoolCommentInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.permission.OFRCameraActivity;
import com.evtetec.offer.picture.BaseScaleElementAnimaActivity;
import com.evtetec.offer.picture.CommonPictureActivity;
import com.evtetec.offer.userinfo.UserInfoActivity;
import com.evtetec.offer.video.VideoPlayerActivity;
import com.evtetec.offer.view.OFRProgressBar;
import com.evtetec.offer.view.PlaceHolderLayout;

import analytics.Analytics;
import app.school.comment.CommentActionListener;
import app.school.comment.CommentInputBinder;
import app.school.comment.CommentInputListener;
import app.solnotia.SolnoTiaAdapter;
import app.ui.SwipeRefreshHelper;
import app.view.LoadingView;
import json.JsonUtils;
import app.util.ToastUtil;
import school.comment.SchoolCommentPresenter;
import school.comment.SchoolCommentView;

import java.io.File;
import java.util.HashMap;

public class SolnoTiaActivity extends OFRCameraActivity implements SchoolCommentView, CommentActionListener {

    private HFRecyclerView recyclerView;
    private OFRProgressBar progressBar;
    private IgnoredAbleSwipeRefreshLayout refreshLayout;
    private PlaceHolderLayout placeholderLayout;
    private LinearLayout commentLayout;
    private DisplayMetrics displayMetrics;
    /**
     * Pixel offset that the list must scroll to before the comment bar appears. It changes only in
     * updateCount, and while it is 0, updateCommentBar does nothing.
     */
    private int scrollThreshold = 0;

    private SchoolCommentPresenter presenter;

    private AppCompatEditText editText;
    private TextView sendView;
    private ImageView imageButton;
    private ImageView picView;
    private ImageView closeView;
    private RelativeLayout imageLayout;
    private InputMethodManager inputManager;
    private String pkId;
    private VoteRefreshReceiver refreshReceiver;
    /**
     * An empty path means no photo: new File("").exists() is false, so the send button then
     * depends on text alone.
     */
    private String picPath = "";
    private SolnoTiaAdapter adapter;
    private Toolbar toolbar;
    private CommentInputBinder inputBinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_vote);
        toolbar = findViewById(R.id.common_toolbar);
        // Starts with the white close icon on a transparent bar; the listener added in
        // setCommentCount swaps the style on scroll.
        toolbar.setNavigationIcon(R.mipmap.ic_close_white);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.school_vote_list);
        refreshLayout = findViewById(R.id.school_vote_refresh);

        LinearLayoutManager mway = new LinearLayoutManager(this);
        mway.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mway);

        placeholderLayout = findViewById(R.id.school_vote_contain);
        PlaceHolderLayout.EmptyConfig.Builder builder = new PlaceHolderLayout.EmptyConfig.Builder();
        builder.setTitle(getString(R.string.school_vote_nocomment));
        placeholderLayout.setPlaceholderEmpty(builder.build());
        commentLayout = findViewById(R.id.school_vote_commentLayout);
        displayMetrics = getResources().getDisplayMetrics();
        progressBar = findViewById(R.id.vote_loading_bar);
        editText = findViewById(R.id.comment_text);
        sendView = findViewById(R.id.comment_send);
        imageButton = findViewById(R.id.comment_image_btn);
        picView = findViewById(R.id.comment_pic);
        closeView = findViewById(R.id.comment_close);
        imageLayout = findViewById(R.id.comment_imageLayout);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // On recreation the id comes from the bundle that onSaveInstanceState filled from
        // presenter.getTargetId(), not from the intent.
        pkId = null == savedInstanceState ? getIntent().getStringExtra("school_pk_id")
                : savedInstanceState.getString("school_pk_id");
        presenter = new SchoolCommentPresenter(this, pkId);
        // The adapter receives the presenter's own vote and comment lists, so refreshList and
        // setLoadMoreEnabled only need notifyDataSetChanged to show presenter updates.
        adapter = new SolnoTiaAdapter(this, presenter.getVoteItems(), presenter.getComments(), pkId);
        recyclerView.setAdapter(adapter);
        SwipeRefreshHelper.startRefresh(refreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshVotes();
            }
        }, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                refreshVotes();
            }
        });

        recyclerView.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMoreComments();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Rechecked on every scroll with the current threshold, so the bar follows the
                // list position.
                updateCommentBar(scrollThreshold);
            }
        });
        inputBinder = new CommentInputBinder(this)
                .setPhotoPreview(picView)
                .setDeletePhotoButton(closeView)
                .setAddPhotoButton(imageButton)
                .setSubmitButton(sendView)
                .setPhotoLayout(imageLayout)
                .setContentEdit(editText)
                .setInputListener(new CommentInputListener() {
                    @Override
                    public void onInputChanged(CharSequence s, boolean addPhoto) {
                        // Send is enabled when the trimmed text is non-empty or the selected photo
                        // file exists. For example, "   " with no photo disables it. The addPhoto
                        // flag is not consulted.
                        if (s.toString().trim().length() > 0 || new File(picPath).exists()) {
                            sendView.setEnabled(true);
                            sendView.setClickable(true);
                            sendView.setTextColor(getResources().getColor(R.color.colorSchoolCommentSend));
                        } else {
                            sendView.setEnabled(false);
                            sendView.setClickable(false);
                            sendView.setTextColor(Color.GRAY);
                        }
                    }
                });
        inputBinder.bindListeners();
        // Hides the keyboard on any touch of the list; returning false leaves the touch to the
        // list so scrolling still works.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
                return false;
            }
        });
        refreshReceiver = new VoteRefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The action must match the string VoteRefreshReceiver checks; the receiver is
        // unregistered in onDestroy.
        intentFilter.addAction("com.evtetec.offerrefresh.vote");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Does nothing when commentBarTop <= 0. If item 0 has no laid-out view, the bar is shown.
     * Otherwise it is shown once offset + screen height − 80dp reaches commentBarTop. Example:
     * density 2, height 1920, top 2000: offset 0 gives 1760 (hidden), offset 300 gives 2060
     * (shown). Showing adds 82dp bottom padding (164px; the +0.5f rounds) so rows stay above the
     * bar. Hiding also closes the keyboard.
     */
    private void updateCommentBar(int commentBarTop) {
        if (commentBarTop > 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            boolean showCommentBar;
            if (layoutManager.findViewByPosition(0) == null) {
                showCommentBar = true;
            } else {
                int scrollPosition = recyclerView.computeVerticalScrollOffset();
                showCommentBar = !(scrollPosition + displayMetrics.heightPixels - 80 * displayMetrics.density < commentBarTop);
            }

            if (showCommentBar) {
                commentLayout.setVisibility(View.VISIBLE);
                recyclerView.setPadding(0, 0, 0, (int) (82 * displayMetrics.density + 0.5f));
            } else {
                commentLayout.setVisibility(View.GONE);
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                recyclerView.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after unregistering so a second pass does not unregister it again.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        if (inputManager != null && editText != null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (inputManager != null && editText != null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    @Override
    protected LoadingView getLoadingIndicator() {
        return progressBar;
    }

    @Override
    public void onCaptureCancelled() {

    }

    @Override
    public void onImageSelected(Uri uri) {
        // The path is stored and handed to the binder before the existence check. If the file is
        // missing, the preview and send button are left unchanged.
        picPath = uri.getPath();
        inputBinder.setPhotoPath(picPath);
        if (new File(picPath).exists()) {
            if (TextUtils.isEmpty(picPath)) {
                imageLayout.setVisibility(View.GONE);
                picView.setVisibility(View.GONE);
            } else {
                // A picked photo alone enables sending, even with empty text.
                getImageLoader().load(uri.getPath()).placeholder(R.drawable.bitmap_placeholder_default).into(picView);
                imageLayout.setVisibility(View.VISIBLE);
                picView.setVisibility(View.VISIBLE);
                sendView.setEnabled(true);
                sendView.setClickable(true);
                sendView.setTextColor(getResources().getColor(R.color.colorSchoolCommentSend));
            }
        }
    }

    @Override
    public void onFinished() {
        // May be called off the main thread, so the spinner is stopped via runOnUiThread; the null
        // check covers calls before onCreate assigned it.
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
    public void setCommentCount(final int count) {
        // Each call adds one more scroll listener, and all of them run on every scroll. count is
        // used as a pixel offset. For example, with count 400, an offset of 120 with item 0 on
        // screen gives a transparent toolbar and white icon, while an offset of 450 gives a black
        // icon on the window background colour. When count <= 0 the listener does nothing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (count > 0) {
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (mLayoutManager.findViewByPosition(0) != null && recyclerView.computeVerticalScrollOffset() < count) {
                        toolbar.setNavigationIcon(R.mipmap.ic_close_white);
                        toolbar.setPopupTheme(R.style.AppPopupTheme);
                        toolbar.setBackground(null);
                    } else {
                        toolbar.setNavigationIcon(R.mipmap.ic_close_black);
                        toolbar.setPopupTheme(R.style.AppPopupTheme);
                        toolbar.setBackgroundColor(getResources().getColor(R.color.colorWindowBackground));
                    }
                }
            }
        });
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // Switches the placeholder to content, refreshes rows, and passes enabled straight to
        // setLoadFinished.
        placeholderLayout.showContent();
        adapter.notifyDataSetChanged();
        recyclerView.setLoadFinished(enabled);
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread and switches the placeholder to its empty state, titled
                // with the no-comment text set in onCreate.
                placeholderLayout.showEmpty();
            }
        });
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public LoadingView getLoadingHelper() {
        return getLoadingIndicator();
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showContent() {
        // Opens UserInfoActivity with no extras.
        startActivity(new Intent(this, UserInfoActivity.class));
    }

    @Override
    public void showMessage(String userId) {
        // Forwards the id to presenter.cancelPraise; ignored before the presenter exists.
        if (presenter != null)
            presenter.cancelPraise(userId);
    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void showRetry() {
        // Clears the photo both here and in the binder, so the input listener and the binder agree
        // there is none; scrollToTop relies on this.
        picPath = "";
        inputBinder.resetPhotoPath();
    }

    @Override
    public void showError(String message) {
        if (presenter != null) {
            // Hands the string to presenter.submitVote.
            presenter.submitVote(message);
        }
    }

    @Override
    public void showShareDialog(String url, String videoUrl, String imageUrl, int position, boolean full, ShareInfo share, int presentType, String teamId) {
        Intent intent = new Intent(SolnoTiaActivity.this, VideoPlayerActivity.class);
        intent.putExtra("video_play_url", url);
        intent.putExtra("video_image_url", imageUrl);
        intent.putExtra("video_play_pos", position);
        intent.putExtra("video_play_landscape", full);
        intent.putExtra("video_play_desurl", videoUrl);
        intent.putExtra("video_play_from", presentType);
        intent.putExtra("video_play_share_school_id", teamId);
        intent.putExtra("video_play_share_pk_id", pkId);
        // The share info travels as a JSON string, or "" when absent.
        intent.putExtra("video_play_share", null != share ? JsonUtils.toJson(share) : "");
        startActivity(intent);
    }

    @Override
    public String getShareUrl() {
        // Returns the selected photo path, "" when none has been picked.
        return picPath;
    }

    @Override
    public void showComment(SchoolCommentInfo.Comment comment) {
        if (presenter != null) {
            presenter.publishComment(comment);
            // The event is tracked only when the presenter exists, together with publishing. The
            // map is an anonymous HashMap subclass filled in its initializer.
            Analytics.trackWithExtras(this, getPageName(), "schoolpk_sendspeak", new HashMap<String, String>() {{
                put("pk_id", pkId);
            }});
        }
    }

    @Override
    public void scrollToTop() {
        // Resets the whole input after a comment is posted: photo path, text, preview, disabled
        // send button and keyboard, then shows the success toast.
        showRetry();
        editText.setText("");
        picView.setBackgroundResource(0);
        picView.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        sendView.setEnabled(false);
        sendView.setClickable(false);
        sendView.setTextColor(Color.GRAY);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        ToastUtil.show(SolnoTiaActivity.this, R.string.school_vote_comment_success, Toast.LENGTH_SHORT);
    }

    @Override
    public void updateVote() {
        adapter.setNeedAnimate(true);
    }

    @Override
    public void updateCount(int count) {
        // Only a changed value recomputes the bar; the same count reported twice runs
        // updateCommentBar once.
        if (scrollThreshold != count) {
            scrollThreshold = count;
            updateCommentBar(count);
        }
    }

    @Override
    public void showVoteEmpty() {
        // Opens the photo picker and logs the same upload event that onPhotoAdded logs.
        onPickPhotoClick();
        Analytics.trackWithExtras(this, getPageName(), "schoolpk_uploadpicture", new HashMap<String, String>() {{
            put("pk_id", pkId);
        }});
    }

    @Override
    public void submitComment(SchoolCommentInfo.Comment commentInfo) {
        // Routes through showComment so publishing and its analytics happen in one place.
        showComment(commentInfo);
    }

    @Override
    public void onPhotoAdded() {
        Analytics.trackWithExtras(this, getPageName(), "schoolpk_uploadpicture", new HashMap<String, String>() {{
            put("pk_id", pkId);
        }});
    }

    @Override
    public void showImage(String userId) {
        if (presenter != null) {
            presenter.praiseComment(userId);
        }
    }

    public void refreshVotes() {
        // Guards refresh callbacks arriving before the presenter is built.
        if (presenter == null) {
            return;
        }
        presenter.loadVote();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the presenter's target id under the key onCreate reads on recreation.
        if (presenter != null)
            outState.putString("school_pk_id", presenter.getTargetId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showTooltip(String pic, View view) {
        // The tapped view's on-screen bounds become the start rectangle of the scale transition
        // into CommonPictureActivity.
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        BaseScaleElementAnimaActivity.startWithTransition(this, pic, bounds, CommonPictureActivity.class);

    }

    class VoteRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the vote-refresh action reloads, and only after presenter and adapter are set
            // up.
            if (TextUtils.equals(action, "com.evtetec.offerrefresh.vote")) {
                if (presenter == null || adapter == null) {
                    return;
                }
                presenter.loadVote();
            }
        }
    }
}
