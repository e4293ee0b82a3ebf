// Stand-in for ShareSDK's OnekeyShare share sheet: a plain list dialog of the platforms and the
// app's own entries. App entries run their click listener; platforms report onError (none here).
// Like the SDK, it shows from any context: without an Activity it opens ShareSheetActivity.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    /**
     * The sheet always offers these five platforms in this order, where OnekeyShare lists the
     * platforms registered with ShareSDK.
     */
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
    private static final String[] PLATFORM_LABELS = {"微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博"};

    private String title;
    private String text;
    private String url;
    private String imagePath;
    private String imageUrl;
    private boolean ssoDisabled;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;
    private final List<String> logoLabels = new ArrayList<String>();
    private final List<View.OnClickListener> logoListeners = new ArrayList<View.OnClickListener>();

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /** Adds an entry of the app's own after the platforms; the logo is not drawn in this list. */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        logoLabels.add(label);
        logoListeners.add(listener);
    }

    /** The sheet ShareSheetActivity is opened for; one at a time. */
    static OnekeyShare pending;

    /** Shows the sheet over the given Activity, or over ShareSheetActivity for any other context. */
    public void show(final Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            pending = this;
            context.startActivity(new Intent(context, ShareSheetActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        showSheet(context);
    }

    AlertDialog showSheet(final Context context) {
        final int platformCount = PLATFORMS.length;
        String[] items = new String[platformCount + logoLabels.size()];
        System.arraycopy(PLATFORM_LABELS, 0, items, 0, platformCount);
        for (int i = 0; i < logoLabels.size(); i++) {
            items[platformCount + i] = logoLabels.get(i);
        }
        return new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which < platformCount) {
                            shareTo(ShareSDK.getPlatform(PLATFORMS[which]));
                        } else {
                            View.OnClickListener listener = logoListeners.get(which - platformCount);
                            if (listener != null) {
                                listener.onClick(new View(context));
                            }
                        }
                    }
                })
                .show();
    }

    private void shareTo(Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setUrl(url);
        params.setImagePath(imagePath);
        params.setImageUrl(imageUrl);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        if (ssoDisabled) {
            platform.SSOSetting(true);
        }
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}
