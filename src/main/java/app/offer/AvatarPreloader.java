/*
 * Warms Glide's cache for avatar URLs so a later load need not wait on the network.
 */
package app.offer;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

public final class AvatarPreloader {
    private AvatarPreloader() {
    }

    /**
     * Downloads the avatar into Glide's disk cache so that a later screen shows it at once.
     */
    public static void preload(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The application context ties the download to the app, not to a screen, so leaving the
        // caller does not stop it; SIZE_ORIGINAL fetches the image unscaled.
        Glide.with(context.getApplicationContext()).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }
}
