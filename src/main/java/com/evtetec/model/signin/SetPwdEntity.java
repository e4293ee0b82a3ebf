/*
 * Request body for setting a password after a verification code, optionally tied to a
 * social-network account. The six-argument constructor covers plain phone sign-up, and the
 * ten-argument one also fills the four sns_ fields. The nested Builder takes the six required
 * values up front and lets callers chain the optional sns setters. Its create() always goes
 * through the ten-argument constructor, so any sns field that was never set arrives as null.
 */
package com.evtetec.model.signin;

public class SetPwdEntity {

    public String mobile;

    public String region;

    public String password;

    public String auth_key;//获取验证码接口获取到的key

    public String auth_code;//验证码

    public String sns_source;

    public String sns_id;

    public String sns_img;

    public String sns_username;

    public int country_id;


    /**
     * Leaves all four sns_ fields null, matching a Builder on which no sns setter was called.
     */
    public SetPwdEntity(String mobile, String region, String password, String auth_key, String auth_code, int country_id) {
        this.mobile = mobile;
        this.region = region;
        this.password = password;
        this.auth_key = auth_key;
        this.auth_code = auth_code;
        this.country_id = country_id;
    }

    /**
     * Argument order matters: the four sns strings share one type, so swapping snsId and snsImg
     * still compiles.
     */
    public SetPwdEntity(String mobile, String region, String password, String auth_key, String auth_code,
                        String snsSource, String snsId, String snsImg, String snsUsername, int country_id) {
        this.mobile = mobile;
        this.region = region;
        this.password = password;
        this.auth_key = auth_key;
        this.auth_code = auth_code;
        sns_source = snsSource;
        sns_id = snsId;
        sns_img = snsImg;
        sns_username = snsUsername;
        this.country_id = country_id;
    }

    public static class Builder {

        private String mobile;

        private String region;

        private String password;

        private String auth_key;//获取验证码接口获取到的key

        private String auth_code;//验证码

        private String sns_source;

        private String sns_id;

        private String sns_img;

        private String sns_username;

        /**
         * Named countryId here but passed into the entity's country_id by create().
         */
        private int countryId;

        public Builder(String mobile, String region, String password, String auth_key, String auth_code, int countryId) {
            this.mobile = mobile;
            this.region = region;
            this.password = password;
            this.auth_key = auth_key;
            this.auth_code = auth_code;
            this.countryId = countryId;
        }

        public SetPwdEntity create() {
            return new SetPwdEntity(mobile, region, password, auth_key, auth_code, sns_source, sns_id, sns_img, sns_username, countryId);
        }

        /**
         * Each setter returns this so calls chain; calling one twice keeps the last value.
         */
        public Builder setSns_id(String sns_id) {
            this.sns_id = sns_id;
            return this;
        }

        public Builder setSns_img(String sns_img) {
            this.sns_img = sns_img;
            return this;
        }

        public Builder setSns_source(String sns_source) {
            this.sns_source = sns_source;
            return this;
        }

        public Builder setSns_username(String sns_username) {
            this.sns_username = sns_username;
            return this;
        }
    }
}
