/*
 * Drives the appointment wish form: it loads the user's form rows from the server, sets each row's
 * display type from its key, and marks rows that already hold a choice. Those choices are also
 * copied into one shared PostWishInfo, which is the object submitted later. For locating the user,
 * locateCurrent builds a "latitude,longitude" string and sends it to the geocode request.
 * handleLocationResult then either resolves a city through the city database or falls back to a
 * default, and both paths report the result to the city picker. computeProgress works only from
 * the rows kept by the latest loadAppointmentInfos call.
 */
package app.appointment.wish;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import app.api.RequestApi;
import app.callback.GenericCallback;
import app.callback.OFRModelCallback;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;
import com.zaaach.citypicker.db.DBManager;
import com.google.gson.reflect.TypeToken;
import app.location.LocationHelper;
import app.mvp.BasePresenter;
import com.zaaach.citypicker.CityPicker;
import app.region.CityCache;
import app.region.ListUtils;
import app.user.UserInfoStore;

import com.evtetec.model.OFRModel;
import com.evtetec.model.gps.BaiduLocationInfo;
import com.evtetec.model.make_appointment.MakeAppointmentInfo;
import com.evtetec.model.make_appointment.PostWishInfo;
import com.evtetec.model.make_appointment.Wish;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MakeAppointmentPresenter extends BasePresenter<MakeAppointmentView> {
    /**
     * Rows from the latest load; emptied and refilled on each successful response, handed out as
     * the same list by getAppointmentInfos, and read by computeProgress.
     */
    private List<MakeAppointmentInfo> appointmentInfos;
    /**
     * Created once per presenter; loadAppointmentInfos writes the selected keys into it, and
     * getWishInfo returns this same object rather than a copy.
     */
    private PostWishInfo wishInfo;

    public MakeAppointmentPresenter(MakeAppointmentView view) {
        super(view);
        wishInfo = new PostWishInfo();
        appointmentInfos = new ArrayList<>();
        CityCache.loadCities(view.getActivity2());
    }

    /**
     * Fallback used when the geocode reply is unusable: reports an empty located city with code
     * "0". The cast means the view's activity has to be a FragmentActivity.
     */
    private void requestDefaultLocation() {
        Context context = getView().getActivity2();
        LocatedCity citySelection = new LocatedCity("", "", "0");
        CityPicker.from((FragmentActivity) context).locateComplete(citySelection, 321);
    }

    /**
     * Searches the city database by the geocoded city name and reports that name and province to
     * the picker, with the first match's code or "0" when nothing matches. If locationInfo or its
     * addressComponent is null, nothing is reported at all.
     */
    private void resolveCity(BaiduLocationInfo.LocationInfo locationInfo) {
        if (locationInfo != null && locationInfo.addressComponent != null) {
            DBManager cityQuery = new DBManager(getView().getActivity2());
            List<City> cities = cityQuery.searchCity(locationInfo.addressComponent.city);
            if (ListUtils.isNotEmpty(cities)) {
                // When the search returns several cities, only the first one's code is used.
                City city = cities.get(0);
                Context context = getView().getActivity2();
                LocatedCity citySelection;
                citySelection = new LocatedCity(locationInfo.addressComponent.city,
                        locationInfo.addressComponent.province, city.getCode());
                CityPicker.from((FragmentActivity) context).locateComplete(citySelection, 132);
            } else {
                Context context = getView().getActivity2();
                LocatedCity citySelection;
                citySelection = new LocatedCity(locationInfo.addressComponent.city,
                        locationInfo.addressComponent.province, "0");
                CityPicker.from((FragmentActivity) context).locateComplete(citySelection, 132);
            }
        }
    }

    /**
     * Only a status of exactly "OK" with a non-null result goes on to city resolution; any other
     * status or a missing result takes the default-location path.
     */
    private void handleLocationResult(BaiduLocationInfo locationInfo) {
        if (TextUtils.equals("OK", locationInfo.status)) {
            BaiduLocationInfo.LocationInfo result = locationInfo.result;
            if (result != null) {
                resolveCity(result);
                return;
            }
        }
        requestDefaultLocation();
    }

    /**
     * coordinate is expected in the "latitude,longitude" form built by locateCurrent. Only the
     * success callback is overridden here.
     */
    public void locateByCoordinates(String coordinate) {
        Activity activity = getView().getActivity2();
        RequestApi.geocode(activity, coordinate, new GenericCallback<BaiduLocationInfo>(activity, new TypeToken<BaiduLocationInfo>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, BaiduLocationInfo baiduLocationInfo) {
                handleLocationResult(baiduLocationInfo);
            }
        });
    }

    /**
     * Only the last known location starts geocoding; live location updates are ignored.
     */
    public void locateCurrent() {
        LocationHelper.getInstance(getView().getActivity2()).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationUpdate(Location location) {

            }

            @Override
            public void onLastLocation(Location location) {
                // For example, latitude 31.2 and longitude 121.5 give "31.2,121.5".
                String coordinate = location.getLatitude() + "," + location.getLongitude();
                locateByCoordinates(coordinate);
            }
        });
    }

    public List<MakeAppointmentInfo> getAppointmentInfos() {
        return appointmentInfos;
    }

    public PostWishInfo getWishInfo() {
        return wishInfo;
    }

    public void loadAppointmentInfos() {
        final Activity activity = getView().getActivity2();
        RequestApi.getQueryUser(activity, new OFRModelCallback<List<MakeAppointmentInfo>>(activity, new TypeToken<OFRModel<List<MakeAppointmentInfo>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<MakeAppointmentInfo>> listOFRModel) {

                // Clearing first keeps repeated loads from stacking rows. If the response has no
                // data, the list stays empty but the view is still notified below.
                appointmentInfos.clear();
                if (ListUtils.isNotEmpty(listOFRModel.data)) {
                    for (MakeAppointmentInfo info : listOFRModel.data) {
                        // For the choice rows, the whole wish_list is scanned, so when several
                        // entries are checked the last one wins for both the displayed value and
                        // the submitted key. isChecked is only ever set to true here, never reset.
                        if (TextUtils.equals(info.key, "wish_country")) {
                            info.type = MakeAppointmentInfo.Type.COUNTRY;
                            for (Wish wish : info.wish_list) {
                                if (wish != null && wish.checked) {
                                    info.isChecked = true;
                                    info.value = wish.name;
                                    wishInfo.wish_country = wish.key;
                                }
                            }
                        } else if (TextUtils.equals(info.key, "wish_degree")) {
                            info.type = MakeAppointmentInfo.Type.GRADE;
                            for (Wish wish : info.wish_list) {
                                if (wish != null && wish.checked) {
                                    info.isChecked = true;
                                    info.value = wish.name;
                                    wishInfo.wish_degree = wish.key;
                                }
                            }
                        } else if (TextUtils.equals(info.key, "wish_year")) {
                            info.type = MakeAppointmentInfo.Type.YEAR;
                            for (Wish wish : info.wish_list) {
                                if (wish != null && wish.checked) {
                                    info.isChecked = true;
                                    info.value = wish.name;
                                    wishInfo.wish_year = wish.key;
                                }
                            }
                        } else if (TextUtils.equals(info.key, "name")) {
                            // The name row counts as filled when any entry has a non-empty name;
                            // its checked flag is not consulted.
                            info.type = MakeAppointmentInfo.Type.NAME;
                            for (Wish wish : info.wish_list) {
                                if (wish != null && !TextUtils.isEmpty(wish.name)) {
                                    info.isChecked = true;
                                    info.value = wish.name;
                                    wishInfo.real_name = wish.name;
                                }
                            }
                        } else if (TextUtils.equals(info.key, "contact")) {
                            info.type = MakeAppointmentInfo.Type.CALL;
                            for (Wish wish : info.wish_list) {
                                if (wish != null) {
                                    // A phone entry with an empty value is filled with the stored
                                    // user's mobile before the checked test, so a checked blank
                                    // phone entry submits that number.
                                    if (TextUtils.equals("phone", wish.key) && TextUtils.isEmpty(wish.value)) {
                                        wish.value = UserInfoStore.getUserInfo(getView().getActivity2()).mobile;
                                    }

                                    if (wish.checked) {
                                        info.isChecked = true;
                                        info.value = wish.value;
                                        wishInfo.contact_type = wish.key;
                                        wishInfo.contact = wish.value;
                                    }
                                }
                            }
                        } else if (TextUtils.equals(info.key, "location")) {
                            // Every location entry's value is joined with a trailing space, so "A"
                            // and "B" show as "A B ". The province and city ids come from each
                            // entry's name, not its value.
                            info.type = MakeAppointmentInfo.Type.CITY;
                            if (ListUtils.isNotEmpty(info.wish_list)) {
                                info.isChecked = true;
                                StringBuffer sb = new StringBuffer();
                                for (Wish wish : info.wish_list) {
                                    sb.append(wish.value + " ");

                                    if (TextUtils.equals("province", wish.key)) {
                                        wishInfo.province_id = wish.name;
                                    } else if (TextUtils.equals("city", wish.key)) {
                                        wishInfo.city_id = wish.name;
                                    }
                                }
                                info.value = sb.toString();
                            }
                        } else if (TextUtils.equals(info.key, "content")) {
                            // The content row only sets its display value, taken from the last
                            // non-null entry's name or "" when that is empty; nothing is written
                            // to wishInfo.
                            info.type = MakeAppointmentInfo.Type.CONTENT;
                            for (Wish wish : info.wish_list) {
                                if (wish != null) {
                                    info.isChecked = true;
                                    info.value = (TextUtils.isEmpty(wish.name) ? "" : wish.name);
                                }
                            }
                        }
                    }

                    // All rows are kept, including ones with an unmatched key, whose type is left
                    // as the response gave it.
                    appointmentInfos.addAll(listOFRModel.data);
                }
                // Both view callbacks fire after every successful response, even an empty one.
                getView().onInfosLoaded();
                getView().onWishInfoLoaded();
            }
        });

    }

    /**
     * Sends the given object, which may differ from the wishInfo field. A null or empty
     * consult_data is normalised to "" before sending, and the server's data string goes to
     * onSubmitted.
     */
    public void submitWish(PostWishInfo wishInfo) {
        final Activity activity = getView().getActivity2();
        wishInfo.consult_data = TextUtils.isEmpty(wishInfo.consult_data) ? "" : wishInfo.consult_data;
        RequestApi.saveUserInfo(activity, wishInfo, new OFRModelCallback<String>(activity, new TypeToken<OFRModel<String>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<String> ofrModel) {
                getView().onSubmitted(ofrModel.data);
            }
        });
    }

    /**
     * Splits angle equally among the rows, leaving out one share when any row has the CONTENT
     * type, and adds one share per checked non-content row. Example: 360 with four rows including
     * a content row gives 120 per share, so two checked rows give 240. Only one share is removed
     * even if several rows are CONTENT. With no rows, the float division yields Infinity but
     * nothing is added, so the result is 0.
     */
    public Pair<String, Integer> computeProgress(int angle) {
        int size = appointmentInfos.size();
        boolean contentIsChecked = false;
        for (MakeAppointmentInfo info : appointmentInfos) {
            if (info.type == MakeAppointmentInfo.Type.CONTENT) {
                contentIsChecked = true;
            }
        }
        float subAngle = (float) angle / (size - (contentIsChecked ? 1 : 0));
        float totalAngle = 0;
        for (int i = 0; i < size; i++) {
            MakeAppointmentInfo info = appointmentInfos.get(i);
            if (info.type != MakeAppointmentInfo.Type.CONTENT && info.isChecked) {
                totalAngle += subAngle;
            }
        }
        // The total is rounded up: 360 over 7 shares is about 51.43, so three checked rows give
        // 154.29, returned as 155. The first element of the pair is always null.
        return Pair.create(null, (int) Math.ceil(totalAngle));
    }

}
