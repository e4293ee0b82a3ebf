// Stand-in for Xiaomi MiPush's MiPushMessage: a push message as handed to PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only the content is kept here, unlike the SDK's message, which also carries an id, title,
     * description and extras.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
