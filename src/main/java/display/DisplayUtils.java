package display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
  /**
   * The context argument is not read; the display always comes from the given manager.
   */
  public static Display getDisplay(Context context, WindowManager manager) {
    return manager.getDefaultDisplay();
  }

  /**
   * Each call fills and returns a new DisplayMetrics.
   */
  public static DisplayMetrics getDisplayMetrics(Display display) {
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    return metrics;
  }
}
