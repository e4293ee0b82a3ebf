/*
 * IOException carrying a fixed message saying the network is unavailable.
 */
package app.network.error;

import java.io.IOException;

/**
 * 网络不可用
 *
 */
public class NetworkUnavailableException extends IOException {
    public NetworkUnavailableException() {
        super("AcmeOKHttp->网络不可用");
    }
}
