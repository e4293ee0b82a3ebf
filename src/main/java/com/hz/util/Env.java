/*
 * Static display factors read from the system resources when the class loads, with scale starting
 * equal to density; both fields are public and writable.
 */
package com.hz.util;

import android.content.res.Resources;

/**
 * Display factors the views multiply into their pixel sizes.
 */
public final class Env {

    /** Display density (px per dp). */
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    /** Second size factor for margins and line spacing; taken as the display density. */
    public static float scale = density;

    private Env() {
    }
}
