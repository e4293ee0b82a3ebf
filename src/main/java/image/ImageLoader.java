package image;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class ImageLoader {
    private ImageLoader() {
    }

    /**
     * Loads the URL into the view with the activity's Glide requests.
     */
    public static void load(Activity activity, String url, ImageView view) {
        Glide.with(activity).load(url).into(view);
    }
}
