/*
 * Carries a des string and always reports the kind STEP02NOSUPPORT_DES, value 0.
 */
package com.evtetec.model.zenbelio.step;

public class Step02NoSupportDes implements IStep02NoSupport {
    public String des;
    @Override
    public int getStep02NoSupportType() {
        return STEP02NOSUPPORT_DES;
    }


}
