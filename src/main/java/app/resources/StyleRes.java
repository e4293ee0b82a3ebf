package app.resources;

/**
 * 样式常量
 */

public final class StyleRes {
    /**
     * These are raw int literals, not R references, so they do not follow resource changes.
     */
    public static final int firstStyle = 2131886565;

    public static final int secondStyle = 2131886566;

    public static final int thirdStyle = 2131886567;
}
