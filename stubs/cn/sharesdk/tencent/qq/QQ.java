// Stand-in for ShareSDK's QQ platform class: only its NAME, the key passed to
// ShareSDK.getPlatform and reported by Platform.getName().
package cn.sharesdk.tencent.qq;

public final class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }
}
