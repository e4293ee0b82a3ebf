/*
 * Holds an image captcha's picture URL together with its key.
 */
package com.evtetec.model.signin;

public class GraphCheck {

    public String graph_url;

    public String graph_key;

    public GraphCheck(String graph_url, String graph_key) {
        this.graph_url = graph_url;
        this.graph_key = graph_key;
    }
}
