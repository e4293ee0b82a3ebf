/*
 * Runnable that downloads the share image through Glide to a file and passes it to
 * ShareImageTarget, which then opens the sheet. An empty URL loads the default share drawable
 * instead.
 */
package share;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;

import res.ShareDrawables;

class ShareImageLoader implements Runnable {
	final Context context;

	final String imageUrl;

	final OnekeyShare share;

	ShareImageLoader(Context context, String imageUrl, OnekeyShare share) {
		this.context = context;
		this.imageUrl = imageUrl;
		this.share = share;
	}

	@Override
	public void run() {
		(Glide.with(context)
				.load(TextUtils.isEmpty(imageUrl) ? Integer.valueOf(ShareDrawables.iconDefault) : imageUrl))
				.downloadOnly(new ShareImageTarget(this));
	}
}
