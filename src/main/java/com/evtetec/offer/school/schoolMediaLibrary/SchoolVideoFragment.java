/*
 * Shows a school's videos in a single-column list and keeps one item marked for inline playback by
 * rewriting the playState flags on the adapter's media list and calling notifyDataSetChanged.
 * SchoolVideoPresenter loads and pages the data and reports back through the SchoolDetailHost
 * methods here, such as onLoadFinished, stopRefreshing and showPlaceholderError. Playback follows
 * several events: scrolling to a new first fully visible item, pausing and resuming the fragment,
 * seek broadcasts from the full-screen player, and optional autoplay after a load. onViewCreated
 * must run with arguments before reload, loadMore, loadShareInfo or onLoadFinished, because it
 * creates the presenter and adapter they use.
 */
package com.evtetec.offer.school.schoolMediaLibrary;

import app.region.ListUtils;
import app.region.NetworkTypeHelper;

import analytics.Analytics;

import app.school.media.MediaListAdapter;

import app.ui.SwipeRefreshHelper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.ShareInfo;
import com.evtetec.model.Task;
import com.evtetec.model.media.MediaPlayBean;
import com.evtetec.model.miniprogram.MiniProgramBean;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.video.PlayActionReceiver;
import com.evtetec.offer.video.VideoPlayerActivity;
import com.evtetec.offer.view.PlaceHolderLayout;

import json.JsonUtils;

import java.util.HashMap;

import school.SchoolDetailHost;
import school.SchoolVideoPresenter;
import schoolmedia.SchoolMediaHost;

import task.TaskLauncher;

/**
 * The presenter drives this fragment through SchoolDetailHost, and the hosting activity is reached
 * through the SchoolMediaHost stored in onAttach.
 */
public class SchoolVideoFragment extends OFRBaseFragment implements SchoolDetailHost {

    /**
     * Set only in onAttach, and only when the context implements SchoolMediaHost; share uses it to
     * get the activity that launches the task.
     */
    private SchoolMediaHost callback;
    /**
     * Only stored by setHintVisible and returned by isHintVisible; nothing else in this class
     * reads it.
     */
    private boolean hintVisible = false;
    /**
     * Built with a span count of 1, so the grid behaves as a vertical list.
     */
    private GridLayoutManager gridLayoutManager;
    private IgnoredAbleSwipeRefreshLayout swipeRefreshLayout;
    private HFRecyclerView recyclerView;
    private SchoolVideoPresenter presenter;
    private PlaceHolderLayout placeHolderLayout;
    private MediaListAdapter adapter;
    /**
     * Index of the item treated as current for playback, starting at 0. The scroll listener and
     * the autoplay match in onLoadFinished update it, and onResume restarts playback at it.
     */
    private int currentIndex = 0;
    /**
     * Registered in onViewCreated and unregistered in onDestroyView.
     */
    private PlayActionReceiver videoSeekReceiver;
    /**
     * Read from the "video_url" argument; onLoadFinished compares it with each item's file_url to
     * choose which item to autoplay.
     */
    private String videoUrl;

    /**
     * These argument keys must match the ones read back in onViewCreated ("school_id",
     * "video_url") and onLoadFinished ("isAutoplay", "ismute").
     */
    public static SchoolVideoFragment newInstance(int schoolId, String videoUrl , boolean isAutoplay , boolean ismute) {
        Bundle args = new Bundle();
        SchoolVideoFragment fragment = new SchoolVideoFragment();
        args.putInt("school_id", schoolId);
        args.putString("video_url", videoUrl);
        args.putBoolean("isAutoplay", isAutoplay);
        args.putBoolean("ismute", ismute);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void share(final ShareInfo shareInfo, final MiniProgramBean miniProgramBean, final String guider) {
        // When miniProgramBean is null, the mini-program fields fall back to empty strings and the
        // type falls back to "1".
        final Task.Params params = new Task.Params.Builder().setShareTitle(shareInfo.share_title)
                .setShareContent(shareInfo.share_content)
                .setShareImage(shareInfo.cover_url)
                .setShareUrl(shareInfo.share_url)
                .setShare_ids("school_media_video_share")
                .setUserName(miniProgramBean != null ? miniProgramBean.user_name : "")
                .setPath(miniProgramBean != null ? miniProgramBean.path : "")
                .setType(miniProgramBean != null ? miniProgramBean.type : "1")
                .setMiniCover(miniProgramBean != null ? miniProgramBean.mini_cover : "")
                .setShare_map(new HashMap<String, String>() {
                    {
                        // Falls back to an empty school id while presenter is null, that is,
                        // before onViewCreated or when the fragment had no arguments.
                        put("app_school_id", presenter != null ? String.valueOf(presenter.getSchoolId()) : "");
                        put("url", guider);
                        put("position", "详情页");
                    }
                })
                .build();

        // The share is run as a "CMD_SHARE" task and is tagged with this page's name when it is
        // launched.
        Task shareTask = new Task.Builder().setKeyType("CMD_SHARE")
                .setParams(params)
                .build();

        TaskLauncher.launchTask(callback.getActivity2(),shareTask,getPageName());
    }

    @Override
    public void onTabChanged(int tabIndex) {

    }

    @Override
    public void setHintVisible(boolean visible) {
        hintVisible = visible;
    }

    @Override
    public void hidePlaceholder() {
        placeHolderLayout.showEmpty();
    }

    @Override
    public void showPlaceholderError() {
        // Wrapped in runOnUiThread, as stopRefreshing is, whereas hidePlaceholder and
        // onLoadFinished touch views directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                placeHolderLayout.showError();

            }
        });
    }

    @Override
    public boolean isHintVisible() {
        return hintVisible;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SchoolMediaHost) {
            callback = (SchoolMediaHost) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the photo grid layout, so the view IDs looked up in onViewCreated come from that
        // layout.
        return inflater.inflate(R.layout.fragment_school_photo_grid, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null && adapter != null) {
            if (ListUtils.isNotEmpty(adapter.getMediaList())) {
                for (int i = 0; i < adapter.getMediaList().size(); i++) {
                    adapter.getMediaList().get(i).playState = MediaPlayBean.PlayState.close;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            if (ListUtils.isNotEmpty(adapter.getMediaList())) {
                boolean isPlay = true;
                // The loop does not stop early, but the result is the same: a single playing item
                // clears isPlay.
                for (int i = 0; i < adapter.getMediaList().size(); i++) {
                    if (adapter.getMediaList().get(i).playState == MediaPlayBean.PlayState.play) {
                        isPlay = false;
                    }
                }
                if (adapter.getMediaList().size() > currentIndex && isPlay) {
                    if (adapter.getMediaList().get(currentIndex).playState == MediaPlayBean.PlayState.close) {
                        adapter.getMediaList().get(currentIndex).playState = MediaPlayBean.PlayState.play;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.school_photo_grid_srl);
        recyclerView = view.findViewById(R.id.school_photo_grid_rv);
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        // Applied by SpacingItemDecoration as a bottom gap under each item.
        final int spacing = getResources().getDimensionPixelSize(R.dimen.edge_size1);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        placeHolderLayout = view.findViewById(R.id.school_photo_grid_empty);
        PlaceHolderLayout.ErrorConfig.Builder builder = new PlaceHolderLayout.ErrorConfig.Builder();
        // Tapping the error placeholder runs the same reload as pull-to-refresh.
        builder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        placeHolderLayout.setPlaceholderError(builder.build());
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        videoUrl = bundle.getString("video_url", "");
        // Bundle.getInt returns 0 when "school_id" is missing.
        presenter = new SchoolVideoPresenter(this, bundle.getInt("school_id"));

        recyclerView.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        // The adapter is built on the presenter's media list; getMediaList on the adapter is what
        // every playState change in this class writes to.
        adapter = new MediaListAdapter(this, presenter.getMediaList());
        recyclerView.setAdapter(adapter);
        // Both the refresh listener and the refresh callback lead to reload.
        SwipeRefreshHelper.startRefresh(swipeRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        }, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {

                // A fresh helper is built on every scroll state change. When it reports type 2,
                // the listener returns before doing anything, so playback does not follow
                // scrolling.
                NetworkTypeHelper networkTypeHelper = new NetworkTypeHelper(getActivity2());
                int networkType = networkTypeHelper.getNetworkType();

                if (networkType == 2) {
                    return;
                }
                // The cast holds because GridLayoutManager is a subclass of LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Once scrolling stops, report the stopped video and switch playback to the new item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Returns -1 when no item is fully visible; the check below then leaves
                    // playback and currentIndex unchanged.
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position != currentIndex && position != -1) {
                        if (adapter != null) {
                            if (ListUtils.isNotEmpty(adapter.getMediaList())) {
                                // Reports the item being left only if it has a play URL and a
                                // non-zero position. The position is in milliseconds and is
                                // divided by 1000 with integer division, so 12500 ms is sent as
                                // watch_time "12". The URL and position are then cleared so the
                                // same stop is not reported twice.
                                if (!TextUtils.isEmpty(adapter.getPlayUrl()) && adapter.getPlayPosition() != 0) {
                                    Analytics.trackWithExtras(getActivity2(), getPageName(), "play_video", new HashMap<String, String>() {
                                        {
                                            put("url", adapter.getPlayUrl());
                                            put("watch_time", String.valueOf(adapter.getPlayPosition() / 1000));
                                            put("event_attr", "stop");
                                        }
                                    });
                                    adapter.setPlayUrl("");
                                    adapter.setPlayPosition(0);
                                }
                                // Closes every item and then plays the new one. For example, with
                                // currentIndex 0, scrolling until item 2 is the first fully
                                // visible item closes all items, plays item 2 and sets
                                // currentIndex to 2. The layout position is used directly as the
                                // index into the media list.
                                for (int i = 0; i < adapter.getMediaList().size(); i++) {
                                    adapter.getMediaList().get(i).playState = MediaPlayBean.PlayState.close;
                                }
                                adapter.getMediaList().get(position).playState = MediaPlayBean.PlayState.play;
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Updated even when the adapter is null or its list is empty.
                        currentIndex = position;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        // Listens for the local "com.evtetec.offer.video.seek" broadcast.
        videoSeekReceiver = new PlayActionReceiver();
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.evtetec.offer.video.seek");
        LocalBroadcastManager.getInstance(getActivity2()).registerReceiver(videoSeekReceiver, actionFilter);
        videoSeekReceiver.setListener(new PlayActionReceiver.PlayActionListener() {
            @Override
            public void onSeek(int pos, String url) {
                // Only the fragment whose user-visible hint is set reacts to the broadcast.
                if (getUserVisibleHint()) {
                    if (adapter != null && ListUtils.isNotEmpty(adapter.getMediaList())) {
                        // Every item is closed. Any item whose localUrl equals the broadcast URL
                        // takes the reported position and is set to play, so inline playback
                        // resumes where the broadcast says.
                        for (MediaPlayBean media : adapter.getMediaList()) {
                            media.playState = MediaPlayBean.PlayState.close;
                            if (TextUtils.equals(media.localUrl, url)) {
                                media.pos = pos;
                                media.playState = MediaPlayBean.PlayState.play;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPause(String url) {

            }

            @Override
            public void onPlay(String url) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        if (videoSeekReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity2()).unregisterReceiver(videoSeekReceiver);
            videoSeekReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void loadShareInfo(ShareInfo shareInfo, String guideUrl, String saveDistPath) {
        presenter.loadShareInfo(shareInfo, guideUrl, saveDistPath);
    }

    /**
     * Resets the list's load-more state before refreshing, so paging starts again after the
     * reload.
     */
    public void reload() {
        recyclerView.resetLoadState();
        presenter.refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void startVideoPlayer(String playUrl, String desUrl, String imageUrl, int playPos, boolean isLandscape, ShareInfo shareInfo) {
        Intent intent = new Intent(getActivity2(), VideoPlayerActivity.class);
        intent.putExtra("video_play_url", playUrl);
        intent.putExtra("video_image_url", imageUrl);
        intent.putExtra("video_play_pos", playPos);
        intent.putExtra("video_play_landscape", isLandscape);
        intent.putExtra("video_play_desurl", desUrl);
        intent.putExtra("video_play_from", 4);
        intent.putExtra("video_play_share", (shareInfo != null) ? JsonUtils.toJson(shareInfo) : "");
        getActivity2().startActivity(intent);
    }

    @Override
    public void onLoadFinished(boolean hasMore) {
        placeHolderLayout.showContent();
        adapter.notifyDataSetChanged();
        recyclerView.setLoadFinished(hasMore);
        // Autoplay runs only when the "isAutoplay" argument is set and the network helper reports
        // type 1.
        if (getArguments().getBoolean("isAutoplay")) {
            if (new NetworkTypeHelper(getActivity2()).getNetworkType() == 1) {
                if (recyclerView != null && adapter != null) {
                    if (currentIndex < adapter.getItemCount() && currentIndex >= 0) {
                        if (ListUtils.isNotEmpty(adapter.getMediaList())) {
                            for (int i = 0; i < adapter.getMediaList().size(); i++) {
                                adapter.getMediaList().get(i).playState = MediaPlayBean.PlayState.close;
                                // The URL search runs only while currentIndex is still 0. For
                                // example, if videoUrl matches item 3, currentIndex becomes 3 and
                                // the list scrolls there. On later pages currentIndex is no longer
                                // 0, so the search is skipped and the current item keeps playing.
                                if (currentIndex == 0 && TextUtils.equals(adapter.getMediaList().get(i).file_url, videoUrl)) {
                                    currentIndex = i;
                                    recyclerView.scrollToPosition(currentIndex);
                                }
                            }
                            // Every item was closed in the loop above, so this leaves currentIndex
                            // as the one item set to play.
                            if (adapter.getMediaList().get(currentIndex) != null) {
                                adapter.getMediaList().get(currentIndex).playState = MediaPlayBean.PlayState.play;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
        // Runs after every load, including load-more, so newly added items also get the "ismute"
        // flag.
        if (recyclerView != null && adapter != null) {
            if (ListUtils.isNotEmpty(adapter.getMediaList())) {
                for (int i = 0; i < adapter.getMediaList().size(); i++) {
                    adapter.getMediaList().get(i).isMute = getArguments().getBoolean("ismute");
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void stopRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sets only a bottom offset, so a gap follows every item, including the last one.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }
}
