/*
 * Holds a single style resource identifier as a compile-time integer constant.
 */
package app.resourceids;

public final class StyleIds {

    public static final int styleId = 2131755008;
}
