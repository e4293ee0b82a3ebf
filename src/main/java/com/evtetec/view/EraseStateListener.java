/*
 * A callback told whether the erase icon is now shown or hidden.
 */
package com.evtetec.view;

public interface EraseStateListener {
    void onEraseStateChanged(boolean visible);
}
