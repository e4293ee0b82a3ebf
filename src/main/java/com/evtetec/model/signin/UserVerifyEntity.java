/*
 * Login request body: a login name and password, with an optional image captcha key and code. Gson
 * writes loginName under the key login_name. The Builder requires the name and password, and lets
 * callers add the captcha pair or replace either required value. Its create() passes all four
 * values to the constructor, so captcha fields that were never set stay null.
 */
package com.evtetec.model.signin;

import com.google.gson.annotations.SerializedName;

public class UserVerifyEntity {

    @SerializedName("login_name")
    public String loginName;

    public String password;

    public String graph_key;//图形验证码key

    public String graph_code;

    public UserVerifyEntity(String loginName, String password, String graph_key, String graph_code) {
        this.loginName = loginName;
        this.password = password;
        this.graph_key = graph_key;
        this.graph_code = graph_code;
    }

    public static class Builder {

        /**
         * This annotation only matters if Gson serializes the Builder itself; create() copies the
         * value into the entity's annotated field.
         */
        @SerializedName("login_name")
        private String loginName;

        private String password;

        private String graph_code;

        private String graph_key;

        public Builder(String loginName, String password) {
            this.loginName = loginName;
            this.password = password;
        }

        public UserVerifyEntity create() {
            return new UserVerifyEntity(loginName, password, graph_key, graph_code);
        }

        public Builder setGraphCode(String graph_code) {
            this.graph_code = graph_code;
            return this;
        }

        public Builder setGraphKey(String graph_key) {
            this.graph_key = graph_key;
            return this;
        }

        public Builder setLoginName(String loginName) {
            this.loginName = loginName;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }
    }
}
