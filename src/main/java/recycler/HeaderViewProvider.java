/*
 * Builds, measures and lays out header views for a RecyclerView and caches them by header id, so
 * all positions that share an id reuse one view. A view is created and bound only on a cache miss,
 * using data from the first position that asked for that id. invalidate empties the cache so that
 * later calls rebuild the views.
 */
package recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import collection.LongMap;
import header.HeaderAdapter;
import orientation.OrientationSource;

public class HeaderViewProvider implements HeaderProvider {
    private final LongMap<View> viewCache = new LongMap<>();
    private final HeaderAdapter adapter;
    private final OrientationSource helper;

    public HeaderViewProvider(HeaderAdapter adapter, OrientationSource helper) {
        this.adapter = adapter;
        this.helper = helper;
    }

    @Override
    public View getHeaderView(RecyclerView parent, int position) {

        final long headerId = adapter.getHeaderId(position);
        View headerView = viewCache.get(headerId);
        if (headerView == null) {
            // 获取头部对应的ViewHolder
            RecyclerView.ViewHolder holder = adapter.createHeaderHolder(parent);
            adapter.bindHeaderHolder(holder, position);// 在这里获取数据，设置界面展示内容等等
            headerView = holder.itemView;

            // getChildMeasureSpec below reads width and height from the layout params, so missing
            // params are first replaced with wrap-content.
            final ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            if (layoutParams == null) {
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            int widthSpec;
            int heightSpec;

            // Along the scroll axis the size is unspecified, so the header takes its natural
            // length; across it, the header is held to exactly the parent's size.
            if (helper.getOrientation(parent) == RecyclerView.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
            }

            // Parent padding is subtracted from the available size, and the view's own width or
            // height request then decides the final spec.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(),
                    headerView.getLayoutParams().width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(),
                    headerView.getLayoutParams().height);

            headerView.measure(childWidthSpec, childHeightSpec);

            // Laid out at the origin at its measured size, so it has bounds even though this code
            // never attaches it to the parent.
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());

            viewCache.put(headerId, headerView);

        }
        return headerView;
    }

    @Override
    public void invalidate() {
        // Any later getHeaderView call re-creates and rebinds the header for its id.
        viewCache.clear();
    }

}
