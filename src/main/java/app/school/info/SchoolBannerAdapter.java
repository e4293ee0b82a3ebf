/*
 * Supplies the pages of a carousel, one rounded image per Banner in the list. instantiateItem
 * inflates an image view, loads the banner picture through the host's loader, adds the view to the
 * container and returns it as the page object. A click launches the banner's task. When the task's
 * URI matches the expected scheme, host and a schools/vote path, the click also records an
 * analytics event under pageName carrying the PK id.
 */
package app.school.info;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import analytics.Analytics;

import app.region.ListUtils;
import app.mvp.PresenterView;

import com.evtetec.appcompat.view.pager.CarouselViewPager;
import com.evtetec.model.apply.Banner;
import com.evtetec.offer.R;

import image.CornerTransform;

import carousel.CarouselPagerAdapter;

import task.TaskLauncher;

import java.util.HashMap;
import java.util.List;

public class SchoolBannerAdapter extends CarouselPagerAdapter<CarouselViewPager> {

    private final String pageName;
    private final List<Banner> banners;
    private PresenterView host;
    private LayoutInflater inflater;

    public SchoolBannerAdapter(String pageName, CarouselViewPager carouselViewPager, List<Banner> banners, PresenterView host) {
        super(carouselViewPager);
        this.pageName=pageName;
        this.banners = banners;
        this.host = host;
        // The inflater comes from the host's activity at construction, so the host must already
        // have one when the adapter is created.
        inflater = LayoutInflater.from(host.getActivity2());
    }

    @Override
    public int getCount() {
        // A null banner list yields zero pages.
        return banners != null ? banners.size() : 0;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final Banner banner = banners.get(position);
        ImageView imageView = (ImageView) inflater.inflate(R.layout.item_school_pk, null);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        host.getImageLoader().load(banner.pic_url)
                .centerCrop()
                .placeholder(R.drawable.bitmap_placeholder_default)
                .transform(new CornerTransform(container.getContext(), 10))
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner.task != null) {
                    // The task is launched before the URI is inspected, so the analytics check
                    // below never changes where the tap navigates.
                    TaskLauncher.launchTask(v.getContext(), banner.task, "");
                    // school vote links carry the PK id as the third path segment
                    Uri uri = Uri.parse(banner.task.uri);
                    if (TextUtils.equals(uri.getScheme(), "exampleapp") && TextUtils.equals(uri.getHost(), "app.example")) {
                        List<String> uriPathList = uri.getPathSegments();
                        if (ListUtils.isNotEmpty(uriPathList) && TextUtils.equals(uriPathList.get(0), "schools")) {
                            // Example: a path of /schools/vote/42 splits into the segments
                            // schools, vote and 42, so the size is 3 and pkId becomes 42; any
                            // other segment count or middle segment is not tracked.
                            if (uriPathList.size() == 3 && TextUtils.equals(uriPathList.get(1), "vote")) {
                                final String pkId = uriPathList.get(2);
                                Analytics.trackWithExtras(container.getContext(), pageName, "schoolV2_detail_schoolpk", new HashMap<String, String>() {
                                    {
                                        put("pk_id", pkId); // pk赛ID
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }
}
