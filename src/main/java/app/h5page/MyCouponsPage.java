/*
 * Coupon page that also supplies a help menu. getMenuRes names the menu resource and
 * getMenuListener handles its item, so the host has to install both together.
 */
package app.h5page;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.evtetec.model.Task;
import com.evtetec.offer.R;

import analytics.Analytics;
import app.network.WebUrls;
import task.TaskLauncher;

public class MyCouponsPage extends BasePage {

    MyCouponsPage(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.menu_my_coupons);
    }

    @Override
    public String getUrl() {
        return WebUrls.getCouponUrl(context);
    }

    @Override
    public Toolbar.OnMenuItemClickListener getMenuListener() {
        // A new listener is built on each call. Only the help item is handled: it builds an H5
        // task for the coupon explanation URL, launches it with this page's title, logs an
        // analytics event and returns true. Other items return false so the host can handle them.
        return new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_my_coupons_help) {
                    Task task = new Task.Builder().setKeyType("H5").setTitle(context.getString(R.string.menu_my_coupons_help))
                            .setUri(WebUrls.getCouponExplainUrl(context)).build();
                    TaskLauncher.launchTask(context, task, getTitle());
                    Analytics.track(context, context.getString(R.string.menu_my_coupons_help), "mycoupon_instructions");
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    public int getMenuRes() {
        return R.menu.menu_mycoupon_help;
    }
}
