/*
 * Generic envelope carrying an int type (0 or 1 per the STEP02TYPE constants), a des string and a
 * payload of type T. The annotation is source-only, so nothing checks type at runtime.
 */
package com.evtetec.model.zenbelio.step;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Step02Model<T> {
    public static final int STEP02TYPE_NOSUPPORT = 0;
    public static final int STEP02TYPE_SUPPORT = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Step02type{

    }

    @Step02type
    public int type;
    public String des;
    public T data;

}
