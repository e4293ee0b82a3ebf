// Stand-in for zaaach CityPicker's OnPickListener: what the picker reports to its caller.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    /** A city was tapped (a hot city, the located city, a list or search row). */
    void onPick(int position, City data);

    /** The picker wants the caller to locate the device; the answer comes through locateComplete. */
    void onLocate();

    /** Closed without a choice. */
    void onCancel();
}
