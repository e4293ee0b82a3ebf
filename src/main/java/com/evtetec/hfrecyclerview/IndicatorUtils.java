/*
 * Checks an indicator id against a fixed inclusive range and throws for any id outside it.
 */
package com.evtetec.hfrecyclerview;

/**
 * The loading indicator ids of AVLoadingIndicatorView 1.x run from 0 to 27.
 */
final class IndicatorUtils {
    private static final int FIRST = 0;
    private static final int LAST = 27;

    private IndicatorUtils() {
    }

    static void check(int indicatorId) {
        // Both ends are inclusive: 0 and 27 pass, while -1 and 28 throw.
        if (indicatorId < FIRST || indicatorId > LAST) {
            throw new IllegalArgumentException("unknown indicator id " + indicatorId);
        }
    }
}
