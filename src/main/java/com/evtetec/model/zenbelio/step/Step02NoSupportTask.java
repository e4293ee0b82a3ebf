/*
 * Carries one Banner and always reports the kind STEP02NOSUPPORT_TASK, value 2, so a caller that
 * branches on the kind knows to read banner.
 */
package com.evtetec.model.zenbelio.step;

import com.evtetec.model.apply.Banner;

public class Step02NoSupportTask implements IStep02NoSupport{
    @Override
    public int getStep02NoSupportType() {
        return IStep02NoSupport.STEP02NOSUPPORT_TASK;
    }

    public Banner banner;
}
