/*
 * Adapts a ViewPager for looping carousels; pages are plain views that the subclass adds and
 * destroyItem removes.
 */
package carousel;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager adapter for an auto-advancing pager. With more than one real page it reports many pages
 * and maps each position onto a real one, so the pager can go on advancing. Subclasses give the
 * real pages through getRealCount and instantiateRealItem, or override getCount and
 * instantiateItem for a plain list of pages.
 */
public class CarouselPagerAdapter<V extends ViewPager> extends PagerAdapter {

    /**
     * Repeat factor: with 3 real pages getCount gives 3000, and position 1234 shows real page 1234
     * % 3 = 1.
     */
    private static final int LOOPS = 1000;

    protected final V pager;

    public CarouselPagerAdapter(V pager) {
        this.pager = pager;
    }

    public int getRealCount() {
        return 0;
    }

    public Object instantiateRealItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("no pages");
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        // With 0 or 1 real pages the count is not multiplied, so a single page does not loop.
        return realCount > 1 ? realCount * LOOPS : realCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reached only when getCount is above zero; a subclass that overrides getCount alone must
        // override this too, or the modulo by a zero real count throws ArithmeticException.
        return instantiateRealItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Expects the object from instantiateRealItem to be the view it added to the container,
        // which isViewFromObject relies on too.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
