/*
 * Holds integer x, y and maginLeft values, used as PickResultPlantBean's chart position.
 */
package com.evtetec.model.zenbelio;

/**
 * 用于存储 Chart 的 位置信息
 */
public class PickResultChartPosition {

    public int x;
    public int y;
    public int maginLeft;

    public PickResultChartPosition(int x, int y, int maginLeft) {
        this.x = x;
        this.y = y;
        this.maginLeft = maginLeft;
    }
}
