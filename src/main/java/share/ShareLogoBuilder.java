/*
 * Collects a bitmap, label and click listener for one custom sheet entry and registers them
 * together on the OnekeyShare through apply.
 */
package share;

import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

class ShareLogoBuilder {
	Bitmap logo;

	String logoText;

	View.OnClickListener logoClickListener;

	OnekeyShare share;

	ShareLogoBuilder(OnekeyShare share) {
		this.share = share;
	}

	/**
	 * Call after the setters, because any field left unset is passed as null.
	 */
	public void apply() {
		share.setCustomerLogo(logo, logoText, logoClickListener);
	}

	public ShareLogoBuilder setLogoText(String logoText) {
		this.logoText = logoText;
		return this;
	}

	public ShareLogoBuilder setLogoClickListener(View.OnClickListener logoClickListener) {
		this.logoClickListener = logoClickListener;
		return this;
	}

	public ShareLogoBuilder setLogo(Bitmap logo) {
		this.logo = logo;
		return this;
	}
}
