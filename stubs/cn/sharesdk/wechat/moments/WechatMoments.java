// Stand-in for ShareSDK's WeChat moments platform class: only its NAME, the key passed to
// ShareSDK.getPlatform and reported by Platform.getName().
package cn.sharesdk.wechat.moments;

public final class WechatMoments {
    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
