/*
 * Static helpers that start an activity, with or without a result, using a scale-up animation that
 * grows from the bounds of the given view.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

/**
 * 过渡动画启动器
 */

public class TransitionLauncher {
    /**
     * 启动Activity，带有启动View位置信息
     */
    public static void startActivityForResultWithView(Activity activity, Intent intent, int requestCode, View view) {
        // A null view gives zero width and height. The private helper then passes no options at
        // all, so the activity starts without the animation.
        int viewWidth = 0;
        int viewHeight = 0;
        if (view != null) {
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();
        }
        // The animation starts at 0,0, which makeScaleUpAnimation takes as relative to the view,
        // and spans the view's measured size.
        startActivityForResultWithScaleUp(activity, intent, requestCode, view, 0, 0, viewWidth, viewHeight);
    }

    private static void startActivityForResultWithScaleUp(Activity activity, Intent intent, int requestCode, View view, int startX, int startY, int width, int height) {
        Bundle options = null;
        if (view != null) {
            options = ActivityOptionsCompat
                    .makeScaleUpAnimation(view, startX, startY, width, height)
                    .toBundle();
        }
        // A null options bundle gives a plain startActivityForResult call.
        ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }

    /**
     * 启动Activity，带有启动View位置信息
     */
    public static void startActivityWithView(Activity activity, Intent intent, View view) {
        int viewWidth = 0;
        int viewHeight = 0;
        if (view != null) {
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();
        }
        startActivityWithScaleUp(activity, intent, view, 0, 0, viewWidth, viewHeight);
    }

    private static void startActivityWithScaleUp(Activity activity, Intent intent, View view, int startX, int startY, int width, int height) {
        Bundle options = null;
        if (view != null) {
            options = ActivityOptionsCompat
                    .makeScaleUpAnimation(view, startX, startY, width, height)
                    .toBundle();
        }
        // A null options bundle gives a plain start with no animation.
        ContextCompat.startActivity(activity, intent, options);
    }
}
