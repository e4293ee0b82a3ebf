/*
 * Holds the drawable resource ids for the share sheet's link, system and default images.
 */
package res;

import com.evtetec.offer.R;

public final class ShareDrawables {
	public static final int iconLink = R.drawable.share_icon_link;
	public static final int iconDefault = R.drawable.share_icon_default;
	public static final int iconSystem = R.drawable.share_icon_system;
}
