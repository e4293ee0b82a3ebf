// Stand-in for ShareSDK's Sina Weibo platform class: only its NAME, the key passed to
// ShareSDK.getPlatform and reported by Platform.getName().
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
