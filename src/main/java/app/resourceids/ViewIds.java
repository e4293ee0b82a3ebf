/*
 * Holds three view resource identifiers as compile-time integer constants.
 */
package app.resourceids;

public final class ViewIds {

    public static final int viewFirst = 2131361794;

    public static final int viewSecond = 2131361822;

    public static final int viewThird = 2131361834;
}
