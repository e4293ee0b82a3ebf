package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.resourceids.Attrs;

/**
 * Applies a theme from view attributes on top of a component's style resource. The result only
 * changes when that style resource is set.
 */
public class ThemeOverlay {
	private static final int[] themeAttrs = new int[] { android.R.attr.theme, Attrs.themeOverlay };

	private static final int[] styleAttrs = new int[] { Attrs.styleRes };

	/**
	 * The android:theme attribute wins over themeOverlay. Returns 0 when neither is set.
	 */
	private static int readThemeRes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
		int theme = a.getResourceId(0, 0);

		int themeOverlay = a.getResourceId(1, 0);
		a.recycle();

		return (theme != 0) ? theme : themeOverlay;
	}

	private static int readStyleRes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
		int styleRes = a.getResourceId(0, 0);
		a.recycle();

		return styleRes;
	}

	public static Context wrapContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		int styleRes = readStyleRes(context, attrs, defStyleAttr, defStyleRes);

		// If the context is already wrapped with a ContextThemeWrapper we check
		// the current theme id against
		// the one defined in the style.
		boolean hasOverlay = (context instanceof ContextThemeWrapper)
				&& (((ContextThemeWrapper) context).getThemeResId() == styleRes);

		// We don't need to wrap if none of the attributes is set or the theme
		// is already overlaid.
		if ((styleRes != 0) && !hasOverlay) {
			Context wrapped = new ContextThemeWrapper(context, styleRes);

			// The theme attributes are read from the original context.
			int themeRes = readThemeRes(context, attrs);
			if (themeRes != 0) {
				// force is true, so the view's theme attributes override values from the style
				// resource.
				wrapped.getTheme().applyStyle(themeRes, true);
			}
			return wrapped;
		}

		return context;
	}
}
