/*
 * Shows one category of a school's photos as a three-column grid with pull-to-refresh and
 * load-more paging. onViewCreated wires the views, creates a SchoolPhotoGridPresenter for the
 * school id and tag key from the arguments, and backs a MediaGridAdapter with the presenter's
 * media list. The presenter reports back through the SchoolPhotoGridView methods, which switch the
 * placeholder state, refresh the adapter and stop the refresh spinner. Tapping a cell opens
 * SchoolPhotoDetailActivity with every picture URL in the list and the tapped index.
 */
package com.evtetec.offer.school.schoolMediaLibrary;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.media.MediaLibrary;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.view.PlaceHolderLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.Analytics;
import app.core.TransitionLauncher;
import app.gesture.TapItemTouchListener;
import app.school.media.MediaGridAdapter;
import app.ui.SwipeRefreshHelper;

import schoolmedia.SchoolPhotoGridPresenter;
import schoolmedia.SchoolPhotoGridView;

public class SchoolPhotoGridFragment extends OFRBaseFragment implements SchoolPhotoGridView {

    public static SchoolPhotoGridFragment newInstance(int schoolId, String tagKey) {
        SchoolPhotoGridFragment fragment = new SchoolPhotoGridFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("school_id", schoolId);
        bundle.putString("tag_key", tagKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used by pull-to-refresh and by the error placeholder's click. The recycler's load state is
     * reset first so load-more can fire again after setLoadFinished marked it done.
     */
    public void reload() {
        recyclerView.resetLoadState();
        presenter.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_school_photo_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (IgnoredAbleSwipeRefreshLayout) view.findViewById(R.id.school_photo_grid_srl);
        recyclerView = (HFRecyclerView) view.findViewById(R.id.school_photo_grid_rv);
        // These three columns are the spanCount that GridSpacingDecoration reads back.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        int spacing = getResources().getDimensionPixelSize(R.dimen.edge_size1);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        placeHolder = (PlaceHolderLayout) view.findViewById(R.id.school_photo_grid_empty);
        PlaceHolderLayout.ErrorConfig.Builder errorBuilder = new PlaceHolderLayout.ErrorConfig.Builder();
        errorBuilder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        placeHolder.setPlaceholderError(errorBuilder.build());

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        schoolId=bundle.getInt("school_id");
        presenter = new SchoolPhotoGridPresenter(this, bundle.getInt("school_id"), bundle.getString("tag_key"));
        recyclerView.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        // The adapter gets the list returned by getMediaList, and onLoadFinished only calls
        // notifyDataSetChanged, so new pages show only if the presenter changes that same list
        // object.
        adapter = new MediaGridAdapter(this, presenter.getMediaList());
        recyclerView.setAdapter(adapter);

        // Both callbacks run reload, so a refresh started through either path loads from the
        // beginning.
        SwipeRefreshHelper.startRefresh(refreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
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
        recyclerView.addOnItemTouchListener(new TapItemTouchListener(getActivity()) {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                List<MediaLibrary> lists = presenter.getMediaList();

                final ArrayList<String> photos = new ArrayList<>();
                // The URL list is rebuilt from the whole current media list on every tap, so the
                // detail screen can swipe across all loaded photos, not just the tapped one.
                for (MediaLibrary library : lists) {
                    photos.add(library.picture);
                }
                // Drops taps whose position is outside the list, for example -1 or an index at or
                // past its size.
                if (position >= 0 && position < photos.size()) {
                    openPhotoDetail(view, photos, position);
                    Analytics.trackWithExtras(getActivity2(), getPageName(), "schoolV2_allpic_show", new HashMap<String, String>() {
                        {
                            // The category field of this event carries the tapped picture's URL.
                            put("category", photos.get(position));
                            put("app_school_id", String.valueOf(schoolId));
                        }
                    });
                }
            }

        });
    }

    @Override
    public void hidePlaceholder() {
        placeHolder.showEmpty();
    }

    @Override
    public void showPlaceholderError() {
        // Posted to the UI thread so the presenter may call it from another thread. onLoadFinished
        // has no such wrapper and must be called on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                placeHolder.showError();
            }
        });
    }

    @Override
    public void onLoadFinished(boolean loadFinished) {
        // Shows the content and redraws every cell, then hands the loadFinished flag to the
        // recycler, whose load state reload later resets.
        placeHolder.showContent();
        adapter.notifyDataSetChanged();
        recyclerView.setLoadFinished(loadFinished);
    }

    @Override
    public void stopRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private IgnoredAbleSwipeRefreshLayout refreshLayout;
    private HFRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MediaGridAdapter adapter;
    private SchoolPhotoGridPresenter presenter;
    private PlaceHolderLayout placeHolder;
    private int schoolId;

    /**
     * The extra keys match the ones SchoolPhotoDetailActivity reads, and the tapped view goes to
     * TransitionLauncher along with the intent.
     */
    public void openPhotoDetail(View view, ArrayList<String> photos, int position) {
        Intent intent = new Intent(getActivity(), SchoolPhotoDetailActivity.class);
        intent.putExtra("com.evtetec.offerschool_photo_position", position);
        intent.putStringArrayListExtra("com.evtetec.offerschool_photo_list", photos);
        TransitionLauncher.startActivityWithView(getActivity(), intent, view);
    }

    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        /**
         * Returns -1 when the layout manager is neither a grid nor a staggered grid.
         */
        private int getSpanCount(RecyclerView parent) {
            // 列数
            int spanCount = -1;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {

                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) layoutManager)
                        .getSpanCount();
            }
            return spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int spanCount = getSpanCount(parent);
            // Only the left offset is set. With the three-column grid used here spanCount is 3, so
            // every cell gets a left offset of 0. With two spans, position 4 would get the spacing
            // and position 3 would get 0.
            outRect.left = spacing;
            if (parent.getChildAdapterPosition(view) % 3 == 0 || spanCount == 3) {
                outRect.left = 0;

            }
        }
    }
}
