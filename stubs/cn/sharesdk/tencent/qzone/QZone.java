// Stand-in for ShareSDK's QZone platform class: only its NAME, the key passed to
// ShareSDK.getPlatform and reported by Platform.getName().
package cn.sharesdk.tencent.qzone;

public final class QZone {
    public static final String NAME = "QZone";

    private QZone() {
    }
}
