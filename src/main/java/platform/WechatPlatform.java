/*
 * Pairs ShareSDK's Wechat platform name, from the friends package, with SNSUser.WEIXIN as the
 * sns_source.
 */
package platform;

import com.evtetec.model.userinfo.SNSUser;

import cn.sharesdk.wechat.friends.Wechat;

/**
 * 微信
 */
public class WechatPlatform implements ThirdPartyPlatform {

    @Override
    public String getName() {
        return Wechat.NAME;
    }

    @Override
    public String getSnsSource() {
        return SNSUser.WEIXIN;
    }
}
