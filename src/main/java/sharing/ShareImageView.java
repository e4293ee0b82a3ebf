/*
 * A single call: the presenter passes the reply's share_map once it has loaded.
 */
package sharing;

import com.evtetec.model.share.ShareApp;

import app.mvp.PresenterView;

/**
 * The invite-friends poster: shows the poster image and its QR code.
 */
public interface ShareImageView extends PresenterView {
    void showShareImage(ShareApp.ShareImage shareImage);
}
