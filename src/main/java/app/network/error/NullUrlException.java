/*
 * IOException carrying a fixed message saying the request URL is null.
 */
package app.network.error;

import java.io.IOException;

/**
 * http的URL为NULL
 *
 */
public class NullUrlException extends IOException {
    public NullUrlException() {
        super("acmeOKHttp->请求的http url为null");
    }
}
