package app.resourceids;

import com.evtetec.offer.R;

/**
 * Compile-time int constants: callers inline the values, so changing one means recompiling them.
 */
public final class AttrIds {

    public static final int attrFirst = 2130772005;

    public static final int attrSecond = 2130772006;

    public static final int attrThird = 2130772007;

    public static final int attrFourth = 2130772008;

    /**
     * Attribute sets read by index in the custom views; each index follows the order of its set.
     */
    public static final int[] CircleCountdown = R.styleable.CircleCountdown;

    public static final int[] votePressAttrs = R.styleable.VotePressView;

    public static final int[] IndicatorView = R.styleable.IndicatorView;

    public static final int[] checkedButtonAttrs = { android.R.attr.checkedButton };
}
