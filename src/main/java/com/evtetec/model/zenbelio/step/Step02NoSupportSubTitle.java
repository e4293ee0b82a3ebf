/*
 * Carries a subTitle string and always reports the kind STEP02NOSUPPORT_SUBTITLE, value 1.
 */
package com.evtetec.model.zenbelio.step;

public class Step02NoSupportSubTitle implements IStep02NoSupport {
    public String subTitle;
    @Override
    public int getStep02NoSupportType() {
        return IStep02NoSupport.STEP02NOSUPPORT_SUBTITLE;
    }




}
