package app.resources;

/**
 * 尺寸常量
 */

public final class DimenRes {
    /**
     * These are raw int literals, not R references, so they do not follow resource changes.
     */
    public static final int firstDimen = 2131165721;

    public static final int secondDimen = 2131165722;

    public static final int thirdDimen = 2131166025;
}
