/*
 * Supplies a carousel pager with one rounded-corner image page per banner model; tapping a page
 * opens that banner's task and then logs an analytics event. The carousel base class gets the real
 * item count from getRealCount and asks for pages by real index. Pages are inflated with the host
 * activity's inflater and filled through the host's image loader.
 */
package app.discovery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.community.NewsView;
import com.evtetec.appcompat.view.pager.CarouselViewPager;
import com.evtetec.model.news.NewsBannerModel;
import com.evtetec.offer.R;
import image.CornerTransform;
import analytics.Analytics;
import carousel.CarouselPagerAdapter;

import java.util.HashMap;
import java.util.List;

public class BannerPagerAdapter extends CarouselPagerAdapter<CarouselViewPager> {

    /**
     * Page name sent with every banner click event.
     */
    private final String pageName;
    private final List<NewsBannerModel> banners;
    private final NewsView host;
    private LayoutInflater inflater;

    public BannerPagerAdapter(String pageName,
            CarouselViewPager viewPager,
            List<NewsBannerModel> banners,
            NewsView host) {
        super(viewPager);
        this.pageName = pageName;
        this.banners = banners;
        this.host = host;
        // The inflater is built once from the host's activity, so the host must already have one
        // when the adapter is constructed.
        this.inflater = LayoutInflater.from(host.getActivity2());
    }

    @Override
    public int getRealCount() {
        // A null banner list counts as empty, so the carousel gets zero pages rather than failing.
        return (banners != null) ? banners.size() : 0;
    }

    @Override
    public Object instantiateRealItem(final ViewGroup container, final int position) {
        // The position indexes banners directly, so it must lie between 0 and getRealCount() - 1.
        final NewsBannerModel model = banners.get(position);
        // The view is inflated with no parent, so its layout root params are dropped; it gets
        // explicit MATCH_PARENT params when added below.
        ImageView pager = (ImageView) inflater.inflate(R.layout.item_discovery_banner, null);
        pager.setScaleType(ImageView.ScaleType.FIT_XY);
        host.getImageLoader().load(model.img_url)
                .placeholder(R.drawable.bitmap_placeholder_default)
                .transform(new CornerTransform(container.getContext()))
                .into(pager);
        pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task opens first, then the tap is logged with the banner's index and image
                // URL.
                host.showTask(model.task);
                Analytics.trackWithExtras(container.getContext(),
                        pageName,
                        "banner",
                        new HashMap<String, String>() {
                            {
                                put("index",
                                        String.valueOf(position));
                                put("url",
                                        model.img_url);
                            }
                        });
            }
        });
        container.addView(pager,
                ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);
        return pager;
    }

}
