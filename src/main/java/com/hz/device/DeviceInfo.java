/*
 * Holds a copy of Env's display density, taken when this class first loads; a later change to
 * Env.density is not seen here.
 */
package com.hz.device;

import com.hz.util.Env;

/**
 * Device display values; the density is the one Env holds.
 */
public final class DeviceInfo {

    public static float density = Env.density;

    private DeviceInfo() {
    }
}
