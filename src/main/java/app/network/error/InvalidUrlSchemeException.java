/*
 * IOException carrying a fixed message about an illegal HTTP URL scheme.
 */
package app.network.error;

import java.io.IOException;

/**
 * http的URL协议头非法
 */
public class InvalidUrlSchemeException extends IOException {
    public InvalidUrlSchemeException() {
        super("acmeOKHttp->请求的http url协议头非法");
    }
}
