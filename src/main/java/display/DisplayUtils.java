/*
 * Helpers for screen metrics and dp-to-pixel conversion, plus a guard that rejects a context whose
 * underlying activity is finishing or destroyed.
 */
package display;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
  /**
   * The context argument is not used; the result comes only from the given WindowManager.
   */
  public static Display getDisplay(Context context, WindowManager manager) {
    return manager.getDefaultDisplay();
  }

  public static DisplayMetrics getDisplayMetrics(Display display) {
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    return metrics;
  }

  public static DisplayMetrics getDisplayMetrics(Context context) {
    return context.getResources().getDisplayMetrics();
  }

  /**
   * Adds 0.5 before the int cast so non-negative results round to nearest: 10 dp at density 2.75
   * gives 27.5 + 0.5 = 28.0, so 28 px.
   */
  public static int dpToPx(Context context, float dp) {
    return (int) (dp * getDisplayMetrics(context).density + 0.5f);
  }

  public static int getScreenWidth(Context context) {
    return getDisplayMetrics(context).widthPixels;
  }

  public static int getScreenHeight(Context context) {
    return getDisplayMetrics(context).heightPixels;
  }

  /**
   * Throws IllegalStateException when the context is missing, or is an Activity that is finishing
   * or destroyed; callers catch it and drop their work.
   */
  public static void checkContext(Context context) {
    if (context == null) {
      throw new IllegalStateException("context is null");
    }
    // Unwraps wrapper layers until it reaches an Activity, a non-wrapper, a null base or a wrapper
    // whose base is itself; the last test keeps the loop from spinning forever.
    while (!(context instanceof Activity) && context instanceof ContextWrapper
        && ((ContextWrapper) context).getBaseContext() != null
        && ((ContextWrapper) context).getBaseContext() != context) {
      context = ((ContextWrapper) context).getBaseContext();
    }
    // Contexts that do not lead to an Activity, such as the application context, pass with no
    // further check.
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      if (activity.isFinishing() || activity.isDestroyed()) {
        throw new IllegalStateException("activity is finishing or destroyed");
      }
    }
  }
}
