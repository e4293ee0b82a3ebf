/*
 * Shows only the items from currentIndex onward, so position 0 is always the top card and each
 * moveToNext makes the count one smaller. setItems copies the given collection and starts again at
 * index 0. getView reuses an ImageView when it can. For a Banner it loads pic_url through the
 * host's image loader with a placeholder and rounded corners.
 */
package com.evtetec.offer.view.FlingCard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtetec.model.apply.Banner;
import com.evtetec.offer.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.viewstate.ViewState;
import image.CornerTransform;

/**
 * 卡片堆叠的数据：横幅图片，从当前下标开始的卡片依次叠放。
 */
public class FlingCardAdapter extends BaseAdapter {

    private final ViewState host;
    private final List<Object> items = new ArrayList<>();
    private int currentIndex;

    public FlingCardAdapter(ViewState host) {
        this.host = host;
    }

    public void setItems(Collection<?> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        currentIndex = 0;
        notifyDataSetChanged();
    }

    public void setCurrentIndex(int currentIndex) {
        // The index is clamped to 0..size, and size means an empty stack: with 5 items, 9 becomes
        // 5 and getCount returns 0.
        this.currentIndex = Math.max(0, Math.min(currentIndex, items.size()));
        notifyDataSetChanged();
    }

    /**
     * The top card has left the stack.
     */
    void moveToNext() {
        // No notify is sent here; SwipeFlingAdapterView rebuilds its cards by itself after every
        // exit.
        if (currentIndex < items.size()) {
            currentIndex++;
        }
    }

    @Override
    public int getCount() {
        return items.size() - currentIndex;
    }

    @Override
    public Object getItem(int position) {
        return items.get(currentIndex + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute position in items, so a card keeps the same id as the stack
        // moves.
        return currentIndex + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView card = convertView instanceof ImageView ? (ImageView) convertView
                : (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fling_card, parent, false);
        Object item = getItem(position);
        if (item instanceof Banner) {
            host.getImageLoader().load(((Banner) item).pic_url)
                    .placeholder(R.drawable.bitmap_placeholder_default)
                    .transform(new CornerTransform(parent.getContext(), 10))
                    .into(card);
        }
        return card;
    }
}
