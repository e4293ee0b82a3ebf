/*
 * Pairs ShareSDK's SinaWeibo platform name with SNSUser.SINA_WEIBO, the sns_source sent for Weibo
 * sign-ins.
 */
package platform;

import com.evtetec.model.userinfo.SNSUser;

import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * 新浪微博
 */
public class SinaWeiboPlatform implements ThirdPartyPlatform {

    @Override
    public String getName() {
        return SinaWeibo.NAME;
    }

    @Override
    public String getSnsSource() {
        return SNSUser.SINA_WEIBO;
    }
}
