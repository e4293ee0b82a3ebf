/*
 * Binds a list of GoodsModel entries to RecyclerView cards: every fourth card, starting at
 * position 0, uses one layout, and the rest use another, with one holder class serving both. A
 * card shows either a text block with name, price and description, or a large image with a people
 * line. The choice depends on whether the model has an image URL. The NewsView passed in supplies
 * the image loader and the page name for analytics, and taps launch the model's task through
 * TaskLauncher.
 */
package app.discovery.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.community.NewsView;
import app.sectionlist.SectionViewHolder;

import com.evtetec.model.news.GoodsModel;
import com.evtetec.offer.R;

import java.util.HashMap;
import java.util.List;

import analytics.Analytics;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import task.TaskLauncher;

public class GoodsAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    /**
     * Held by reference, not copied; a null list counts as zero items.
     */
    private final List<GoodsModel> goods;
    private final int viewTypeOne = 1;
    private final int viewTypeThree = 3;
    /**
     * Supplies the image loader for card pictures and the page name sent with the image click
     * analytics event.
     */
    private NewsView listener;

    public GoodsAdapter(List<GoodsModel> goods, NewsView listener) {
        this.goods = goods;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types build the same GoodsViewHolder, so both layouts must contain every view
        // id it looks up; any other view type throws IllegalStateException.
        switch (viewType) {
            case viewTypeOne:
                View itemOne = LayoutInflater.from(parent
                        .getContext()).inflate(R.layout.item_discovery_shop_one, parent, false);
                return new GoodsViewHolder(itemOne);
            case viewTypeThree:
                View itemThree = LayoutInflater.from(parent
                        .getContext()).inflate(R.layout.item_discovery_shop_three, parent, false);
                return new GoodsViewHolder(itemThree);
            default:
                throw new IllegalStateException("\u672a\u5b9a\u4e49");
        }
    }

    @Override
    public int getItemCount() {
        return goods != null ? goods.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 4, 8 and so on give 1, the rest give 3; e.g. positions 0 to 5 give 1, 3, 3,
        // 3, 1, 3. These two values must match the cases handled in onCreateViewHolder.
        return position % 4 == 0 ? 1 : 3;
    }

    class GoodsViewHolder extends SectionViewHolder {
        private final TextView shopName;
        private final TextView shopPrice;
        private final TextView shopContent;
        private final ImageView shopImage;
        private final LinearLayout shopLayout;
        private final AppCompatTextView shopPeople;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            shopName = (TextView) itemView.findViewById(R.id.shop_name);
            shopPrice = (TextView) itemView.findViewById(R.id.shop_price);
            shopContent = (TextView) itemView.findViewById(R.id.shop_content);
            shopImage = (ImageView) itemView.findViewById(R.id.shop_image);
            shopLayout = (LinearLayout) itemView.findViewById(R.id.shop_layout);
            shopPeople = (AppCompatTextView) itemView.findViewById(R.id.shop_people);
        }

        @Override
        public void bindPosition(int position) {
            final GoodsModel model = goods.get(position);
            // A null entry binds nothing.
            if (model == null) {
                return;
            }
            View.OnClickListener clickListener;
            View clickView;

            // An empty or null image URL selects text mode; otherwise image mode is used. Holders
            // are recycled between both modes, so each branch sets the visibility of all three
            // areas and clears the click listener the other branch may have attached.
            if (TextUtils.isEmpty(model.image)) {

                // 显示标题、价格以及内容
                shopName.setText(model.goods_name);
                shopPrice.setText(model.price);
                shopContent.setText(model.description);

                shopImage.setVisibility(View.GONE);
                shopLayout.setVisibility(View.VISIBLE);
                shopPeople.setVisibility(View.GONE);
                shopImage.setOnClickListener(null);
                // In text mode the whole card is the click target and launches model.task with an
                // empty extra argument.
                clickView = itemView;
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskLauncher.launchTask(v.getContext(),model.task,"");
                    }
                };
            } else {

                // 显示大美图
                shopImage.setVisibility(View.VISIBLE);
                shopPeople.setVisibility(View.VISIBLE);
                shopLayout.setVisibility(View.GONE);
                shopPeople.setText(model.people);
                listener.getImageLoader()
                        .load(model.image)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String imageUrl, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide's default path.
                                return false;
                            }

                            // Resize the image view height to keep the loaded image's aspect ratio
                            @Override
                            public boolean onResourceReady(GlideDrawable drawable, String imageUrl, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // E.g. an 800x400 drawable gives a ratio of 2.0, so with the view
                                // 600 pixels wide the height becomes 300. Returning false lets
                                // Glide still set the drawable on the target.
                                float aspectRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                                ViewGroup.LayoutParams layoutParams = shopImage.getLayoutParams();
                                layoutParams.height = Math.round(shopImage.getWidth() / aspectRatio);
                                shopImage.setLayoutParams(layoutParams);
                                return false;
                            }
                        })
                        .dontAnimate()
                        .placeholder(R.drawable.bitmap_placeholder_default)
                        .into(shopImage);

                // In image mode only the picture is the click target. A model without a task
                // ignores the tap; otherwise the task is launched and logged as find_commodity
                // with its URI.
                itemView.setOnClickListener(null);
                clickView = shopImage;
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.task == null) return;
                        TaskLauncher.launchTask(v.getContext(), model.task,"");
                        Analytics.trackWithExtras(v.getContext(), listener.getPageName(), "find_commodity", new HashMap<String, String>() {{
                            put("url", model.task.uri);
                        }});
                    }
                };
            }
            // Attaches the listener chosen by the branch to the view chosen by the same branch.
            clickView.setOnClickListener(clickListener);
        }
    }
}
