/*
 * Glide target that finishes ShareHelper.share. On success it sets the sheet's image path to the
 * downloaded file and keeps the URL; on failure it sets only the URL. Both paths then show the
 * sheet.
 */
package share;

import android.graphics.drawable.Drawable;

import java.io.File;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class ShareImageTarget extends SimpleTarget<File> {
	final ShareImageLoader loader;

	ShareImageTarget(ShareImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onLoadFailed(Exception e, Drawable drawable) {
		super.onLoadFailed(e, drawable);
		// The sheet still opens after a failed load, so a bad image does not stop the share.
		loader.share.setImageUrl(loader.imageUrl);
		loader.share.show(loader.context);
	}

	@Override
	public void onResourceReady(File file, GlideAnimation<? super File> transition) {
		loader.share.setImagePath(file.getAbsolutePath());
		loader.share.setImageUrl(loader.imageUrl);
		loader.share.show(loader.context);
	}
}
