// Stand-in for ShareSDK's OnekeyShare ShareContentCustomizeCallback: lets the app change what is
// shared once the user has picked a platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
