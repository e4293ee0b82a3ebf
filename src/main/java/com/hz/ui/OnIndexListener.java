/*
 * A single-method callback that receives one int index.
 */
package com.hz.ui;

/**
 * Told the index a view has moved to or been touched at.
 */
public interface OnIndexListener {

    void onIndex(int index);
}
