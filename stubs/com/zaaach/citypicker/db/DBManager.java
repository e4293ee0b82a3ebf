// Stand-in for zaaach CityPicker's DBManager. The library reads its own city database; this one
// holds a fixed table of cities (code, name, province, pinyin) whose codes are the app's city ids.
package com.zaaach.citypicker.db;

import android.content.Context;
import android.text.TextUtils;

import com.zaaach.citypicker.model.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DBManager {
    private static final String[][] CITIES = {
            {"3307", "北京市", "北京", "beijing"},
            {"3853", "上海市", "上海市", "shanghai"},
            {"3879", "天津市", "天津市", "tianjin"},
            {"3895", "重庆市", "重庆市", "chongqing"},
            {"3355", "广州市", "广东省", "guangzhou"},
            {"3357", "深圳市", "广东省", "shenzhen"},
            {"3361", "珠海市", "广东省", "zhuhai"},
            {"3371", "东莞市", "广东省", "dongguan"},
            {"3601", "杭州市", "浙江省", "hangzhou"},
            {"3602", "宁波市", "浙江省", "ningbo"},
            {"3501", "南京市", "江苏省", "nanjing"},
            {"3505", "苏州市", "江苏省", "suzhou"},
            {"3701", "成都市", "四川省", "chengdu"},
            {"3801", "武汉市", "湖北省", "wuhan"},
            {"3901", "西安市", "陕西省", "xian"},
            {"3401", "长沙市", "湖南省", "changsha"},
            {"3201", "郑州市", "河南省", "zhengzhou"},
            {"3101", "济南市", "山东省", "jinan"},
            {"3102", "青岛市", "山东省", "qingdao"},
            {"3001", "沈阳市", "辽宁省", "shenyang"},
            {"3002", "大连市", "辽宁省", "dalian"},
            {"3652", "厦门市", "福建省", "xiamen"},
            {"3651", "福州市", "福建省", "fuzhou"},
            {"3951", "昆明市", "云南省", "kunming"},
            {"3011", "哈尔滨市", "黑龙江省", "haerbin"},
    };

    /**
     * The context is ignored and no database is copied or opened, unlike the library's DBManager,
     * which reads its bundled city database; every query here walks the fixed table above.
     */
    public DBManager(Context context) {
    }

    /** Every city, sorted by pinyin. */
    public List<City> getAllCities() {
        List<City> result = new ArrayList<>();
        for (String[] row : CITIES) {
            result.add(new City(row[1], row[2], row[3], row[0]));
        }
        Collections.sort(result, new Comparator<City>() {
            @Override
            public int compare(City a, City b) {
                return a.getPinyin().compareTo(b.getPinyin());
            }
        });
        return result;
    }

    /** Cities whose name or pinyin contains the keyword ("深圳", "深圳市" and "shen" all find 深圳市). */
    public List<City> searchCity(String keyword) {
        List<City> result = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        String key = stripSuffix(keyword.trim().toLowerCase(Locale.ROOT));
        if (key.length() == 0) {
            return result;
        }
        for (City city : getAllCities()) {
            if (city.getName().contains(key) || city.getPinyin().startsWith(key)) {
                result.add(city);
            }
        }
        return result;
    }

    private static String stripSuffix(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }
}
