/*
 * Pairs ShareSDK's QQ platform name with SNSUser.QQ, the value the server knows QQ sign-ins by.
 */
package platform;

import com.evtetec.model.userinfo.SNSUser;

import cn.sharesdk.tencent.qq.QQ;

/**
 * QQ
 */
public class QqPlatform implements ThirdPartyPlatform {

    @Override
    public String getName() {
        return QQ.NAME;
    }

    @Override
    public String getSnsSource() {
        return SNSUser.QQ;
    }
}
