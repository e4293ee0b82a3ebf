package home.content;

import android.content.Context;
import android.util.DisplayMetrics;

import com.evtetec.model.home.BottomIcon;

/**
 * Picks the bottom-bar icon of the screen's density from the four sizes the server sends.
 */
public class BottomIconImageResolver {

    private final int densityDpi;

    public BottomIconImageResolver(Context context) {
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    private String pick(String mdpi, String hdpi, String xhdpi, String xxhdpi) {
        if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return mdpi;
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return hdpi;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return xhdpi;
        }
        return xxhdpi;
    }

    public String getNormalImage(BottomIcon icon) {
        if (icon == null || icon.normal == null) {
            return null;
        }
        return pick(icon.normal.image_mdpi, icon.normal.image_hdpi, icon.normal.image_xhdpi, icon.normal.image_xxhdpi);
    }

    public String getSelectedImage(BottomIcon icon) {
        if (icon == null || icon.selected == null) {
            return null;
        }
        return pick(icon.selected.image_mdpi, icon.selected.image_hdpi, icon.selected.image_xhdpi, icon.selected.image_xxhdpi);
    }
}
