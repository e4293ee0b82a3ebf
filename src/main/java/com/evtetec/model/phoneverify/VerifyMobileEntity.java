/*
 * Carries a mobile number with its region, auth key and code, optional social-account fields and a
 * country id. Callers use one of two constructors or the nested Builder. The Builder takes the
 * four required values up front, collects the optional ones through chained setters and passes
 * them all to the nine-argument constructor in create.
 */
package com.evtetec.model.phoneverify;

/**
 * 验证手机号实体类
 */
public class VerifyMobileEntity {
    public String mobile;
    public String region;
    public String auth_key;
    public String auth_code;

    public String sns_source;
    public String sns_id;
    public String sns_img;
    public String sns_username;
    public String country_id;

    /**
     * Leaves the four sns fields null; only the country id is added to the required four.
     */
    public VerifyMobileEntity(String mobile, String region, String auth_key, String auth_code, String country_id) {
        this.mobile = mobile;
        this.region = region;
        this.auth_key = auth_key;
        this.auth_code = auth_code;
        this.country_id = country_id;
    }

    public VerifyMobileEntity(String mobile, String region, String auth_key, String auth_code, String sns_source, String sns_id, String sns_img, String sns_username, String country_id) {
        this.mobile = mobile;
        this.region = region;
        this.auth_key = auth_key;
        this.auth_code = auth_code;
        this.sns_source = sns_source;
        this.sns_id = sns_id;
        this.sns_img = sns_img;
        this.sns_username = sns_username;
        this.country_id = country_id;
    }


    /**
     * Each setter returns this, so calls chain in any order; unset fields stay null in the result.
     */
    public static class Builder {
        private String mobile;
        private String region;
        private String auth_key;
        private String auth_code;

        private String sns_source;
        private String sns_id;
        private String sns_img;
        private String sns_username;
        private String country_id;

        public  Builder(String mobile, String region, String auth_key, String auth_code) {
            this.mobile = mobile;
            this.region = region;
            this.auth_key = auth_key;
            this.auth_code = auth_code;
        }

        public Builder setCountryId(String country_id) {
            this.country_id = country_id;
            return this;
        }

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
            return  this;
        }

        /**
         * Builds a new entity from the current values on every call; for example, new Builder(m,
         * r, k, c).setCountryId(id).create() gives null sns fields.
         */
        public VerifyMobileEntity create() {
            return new VerifyMobileEntity(mobile, region, auth_key, auth_code, sns_source, sns_id, sns_img, sns_username,country_id);
        }


    }
}
