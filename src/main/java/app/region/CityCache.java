/*
 * Builds a process-wide map from city id to OFRCity by parsing a bundled "cities.json" asset that
 * lists provinces with nested cities. getCity creates the map on first use and fills it through
 * loadCities. loadCities flattens each province's cities into OFRCity records that also carry the
 * province id and name. readCitiesJson supplies the whole asset as one string.
 */
package app.region;

import android.content.Context;

import com.evtetec.model.OFRCity;
import com.evtetec.model.OFRCityModle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CityCache {
    /**
     * Shared static map, null until the first getCity or loadCities call; it is only added to,
     * never cleared.
     */
    private static Map<String, OFRCity> cities;

    public static OFRCity getCity(Context context, String cityId) {
        if (CityCache.cities == null) {
            CityCache.cities = new HashMap<String, OFRCity>();
            // loadCities reuses the map created just above instead of making its own.
            CityCache.loadCities(context);
        }

        if (CityCache.cities.containsKey(cityId)) {
            return CityCache.cities.get(cityId);
        } else {
            // An unknown id gets a fresh empty OFRCity on every call, never null, and that result
            // is not cached.
            return new OFRCity();
        }
    }

    public static void loadCities(Context context){
        if (CityCache.cities == null) {
            CityCache.cities = new HashMap<String, OFRCity>();
        }

        // The anonymous TypeToken subclass keeps the generic ArrayList<OFRCityModle> type that
        // Gson needs to build typed elements.
        List<OFRCityModle> cmList = new Gson().fromJson(CityCache.readCitiesJson(context), new TypeToken<ArrayList<OFRCityModle>>() {
        }.getType());
        if (ListUtils.isNotEmpty(cmList)) {
            for (OFRCityModle cm: cmList) {
                if (cm != null && ListUtils.isNotEmpty(cm.cities)) {
                    for (OFRCityModle.City city : cm.cities) {
                        OFRCity oc = new OFRCity();
                        oc.city_id = city.id;
                        oc.city_name = city.cname;
                        oc.province_id = cm.id;
                        oc.province_name = cm.cname;
                        // If a city id appears under more than one province, the later entry in
                        // the JSON overwrites the earlier one.
                        CityCache.cities.put(oc.city_id, oc);
                    }
                }
            }
        }
    }

    private static String readCitiesJson(Context context) {
        InputStream is = null;
        String json = null;

        try {
            is = context.getResources().getAssets().open("cities.json");
            // available() sizes the buffer for the whole asset, which is read in a single call and
            // decoded with the platform default charset.
            byte[] bs = new byte[is.available()];
            is.read(bs);
            json = new String(bs);
        } catch(IOException ex) {
            ex.printStackTrace();
        } finally {
            try {is.close();} catch (IOException ex) {ex.printStackTrace();}
        }

        return json;
    }
}
