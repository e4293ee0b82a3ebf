/*
 * Generic envelope that pairs an int type code, one of the POPTYPE constants, with a payload of
 * type T. The PopModelType annotation is kept only in source, so nothing checks the type value at
 * runtime.
 */
package com.evtetec.model.pop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PopModel<T> {

    public static final int POPTYPE_NEWCOUPON = 1;
    public static final int POPTYPE_PETITION = 2;
    public static final int POPTYPE_NEWFUNCTION = 4;
    public static final int POPTYPE_SUBSCRIBE_MSG = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PopModelType {

    }

    @PopModelType
    public int type;
    public T data;
}
