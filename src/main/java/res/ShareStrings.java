/*
 * Gathers the share flow's message and label resource ids under short names. Each field only
 * copies an R.string id, so the texts themselves live in the app's string resources.
 */
package res;

import com.evtetec.offer.R;

/**
 * String resource ids used by the share sheet.
 */
public final class ShareStrings {
	public static final int authCancelled = R.string.share_auth_cancelled;
	public static final int shareCancelled = R.string.share_cancelled;
	public static final int shareSuccess = R.string.share_success;
	public static final int wechatUnavailable = R.string.share_wechat_unavailable;
	public static final int shareFailed = R.string.share_failed;
	public static final int copyLink = R.string.share_copy_link;
	public static final int copySuccess = R.string.share_copy_success;
	public static final int systemShare = R.string.share_system;
	public static final int shareChooserTitle = R.string.share_chooser_title;
}
