// Stand-in for ShareSDK's WeChat friends platform class: only its NAME, the key passed to
// ShareSDK.getPlatform and reported by Platform.getName().
package cn.sharesdk.wechat.friends;

public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
