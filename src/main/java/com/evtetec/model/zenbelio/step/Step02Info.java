/*
 * Holds a type string and slots for both a supported and an unsupported payload.
 */
package com.evtetec.model.zenbelio.step;

public class Step02Info {
    /**
     * 用于区分是支持还是不被支持的
     */
    public String type;
    public Step02Support step02Support;
    public Step02NoSupport step02NoSupport;
}
