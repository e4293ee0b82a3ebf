/*
 * Lets an item report its kind as one of the STEP02NOSUPPORT constants, 0 to 2, so a caller can
 * branch on getStep02NoSupportType.
 */
package com.evtetec.model.zenbelio.step;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IStep02NoSupport {
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {

    }

    int STEP02NOSUPPORT_DES = 0;
    int STEP02NOSUPPORT_SUBTITLE = 1;
    int STEP02NOSUPPORT_TASK = 2;

    @Type
    int getStep02NoSupportType();
}
