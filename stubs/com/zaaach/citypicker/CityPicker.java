// Stand-in for zaaach CityPicker's CityPicker: builds and shows the city picker dialog over a
// FragmentActivity, and passes a location result to the picker that is showing.
package com.zaaach.citypicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.lang.ref.WeakReference;
import java.util.List;

public class CityPicker {
    static final String TAG = "CityPicker";

    private final WeakReference<FragmentActivity> activity;
    private boolean enableAnim;
    private int animStyle;
    private LocatedCity locatedCity;
    private List<HotCity> hotCities;
    private OnPickListener listener;

    private CityPicker(FragmentActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public static CityPicker from(Fragment fragment) {
        return new CityPicker(fragment.getActivity());
    }

    public CityPicker enableAnimation(boolean enable) {
        this.enableAnim = enable;
        return this;
    }

    public CityPicker setAnimationStyle(int style) {
        this.animStyle = style;
        return this;
    }

    /** Null shows the located row as "locating" and asks the listener to locate. */
    public CityPicker setLocatedCity(LocatedCity city) {
        this.locatedCity = city;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> cities) {
        this.hotCities = cities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        FragmentActivity host = activity.get();
        if (host == null) {
            return;
        }
        FragmentManager fm = host.getSupportFragmentManager();
        CityPickerDialogFragment old = (CityPickerDialogFragment) fm.findFragmentByTag(TAG);
        if (old != null) {
            old.dismissAllowingStateLoss();
        }
        CityPickerDialogFragment fragment = CityPickerDialogFragment.newInstance(enableAnim);
        fragment.setLocatedCity(locatedCity);
        fragment.setHotCities(hotCities);
        fragment.setAnimationStyle(animStyle);
        fragment.setOnPickListener(listener);
        fragment.show(fm, TAG);
    }

    /**
     * The caller's answer to onLocate: state is LocateState.SUCCESS (132) with the city, or
     * LocateState.FAILURE (321). Nothing happens when no picker is showing.
     */
    public void locateComplete(LocatedCity city, int state) {
        FragmentActivity host = activity.get();
        if (host == null) {
            return;
        }
        CityPickerDialogFragment fragment =
                (CityPickerDialogFragment) host.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            fragment.locationChanged(city, state);
        }
    }
}
