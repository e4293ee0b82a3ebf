/*
 * Keeps an activity's root content view as tall as the window's visible display frame. attach
 * registers a global layout listener on the first child of android.R.id.content. On each layout
 * pass the listener reads the visible frame and, when its bottom edge has changed, sets that
 * child's layout height and requests a new layout.
 */
package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the activity's content view to the visible display frame on each layout pass.
 */

public class AndroidKeyboardWorkaround {
    /**
     * The instance is not stored; the listener's reference to it keeps it alive while the view
     * tree holds the listener.
     */
    public static void attach(Activity activity)
    {
        new AndroidKeyboardWorkaround(activity);
    }

    private AndroidKeyboardWorkaround(Activity activity)
    {
        FrameLayout content = (FrameLayout) activity.findViewById(
                android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    public void onGlobalLayout()
                    {
                        possiblyResizeContent();
                    }
                });

        contentParams = (FrameLayout.LayoutParams)
                contentView.getLayoutParams();
    }

    private int previousHeight;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;

    private int computeUsableHeight()
    {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Only the bottom edge is used, so the height counts from the top of the screen.
        return (r.bottom);
    }

    private void possiblyResizeContent()
    {
        int usableHeight = computeUsableHeight();
        // previousHeight starts at 0, so the first pass resizes; after that only a change triggers
        // requestLayout, which stops it from looping.
        if (usableHeight != previousHeight)
        {
            int heightLayout = contentView.getRootView().getHeight();
            int heightDifference = heightLayout - usableHeight;

            // The net result equals usableHeight: a root of 1920 and a bottom of 1200 give a
            // difference of 720 and a height of 1200.
            contentParams.height = heightLayout - heightDifference;
            contentView.requestLayout();
            previousHeight = usableHeight;
        }
    }

}
