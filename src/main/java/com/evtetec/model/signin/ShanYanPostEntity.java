/*
 * Combines a token response with an optional social account into one request body.
 */
package com.evtetec.model.signin;

import com.evtetec.model.userinfo.SNSUser;

public class ShanYanPostEntity {

    public String access_token;

    public String sns_source;

    public String sns_id;

    public String sns_img;

    public String sns_username;

    /**
     * entity must be non-null because its token is read directly, while a null snsUser simply
     * leaves all four sns_ fields null.
     */
    public ShanYanPostEntity(ShanYanEntity entity, SNSUser snsUser) {
        access_token = entity.access_token;
        if (snsUser != null){
            sns_source = snsUser.sns_source;
            sns_id = snsUser.sns_id;
            sns_img = snsUser.sns_img;
            sns_username = snsUser.sns_username;
        }
    }
}
