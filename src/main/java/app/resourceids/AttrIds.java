package app.resourceids;

/**
 * Compile-time int constants: callers inline the values, so changing one means recompiling them.
 */
public final class AttrIds {

    public static final int attrFirst = 2130772005;

    public static final int attrSecond = 2130772006;

    public static final int attrThird = 2130772007;

    public static final int attrFourth = 2130772008;
}
