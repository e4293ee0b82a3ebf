/*
 * Holds a drawing angle as a float and a color string.
 */
package com.evtetec.model.zenbelio.step;

public class Step01Ring {
    public float drawAngle;
    /**
     * 允许用户自己设置默认颜色
     */
    public String color;

}
