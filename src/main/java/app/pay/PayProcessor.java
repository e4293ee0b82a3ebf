/*
 * Lets every pay channel's SDK be started the same way, reporting through PayResultListener.
 */
package app.pay;

/**
 * One pay channel's SDK. The payload is the order string the server built for that channel.
 */
public interface PayProcessor {

    void pay(String payload, PayResultListener listener);
}
