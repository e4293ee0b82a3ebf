/*
 * Static helpers that turn a list of Step01Wish entries into what a picker step needs. They
 * provide display names, a name-to-key lookup, the index of the previously chosen entry, and the
 * tracking event name for the next action, picked by a biz tag.
 */
package zenbelio.wish;

import android.text.TextUtils;

import com.evtetec.model.zenbelio.step.Step01FirstResult;
import com.evtetec.model.zenbelio.step.Step01Wish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepWishMapper {
    /**
     * Unknown tags yield an empty string, while a null tag throws because a switch on a String
     * needs a non-null value.
     */
    public static String nextEventName(String bizTag) {
        switch (bizTag) {
            case "wish_year":
                return "aischoolV4_stepone_year_next";
            case "wish_country":
                return "aischoolV4_stepone_country_next";
            default:
                return "";
        }
    }

    /**
     * Takes the stored id for the tag and returns the first entry whose key equals it, falling
     * back to 0 when no key matches. For example, year_id "2" with keys ["1","2"] gives 1.
     */
    public static int findSelectedIndex(List<Step01Wish> wishList, String bizTag, Step01FirstResult firstResult) {
        String id = "";
        switch (bizTag) {
            case "wish_country":
                id = firstResult.country_id;
                break;
            case "wish_year":
                id = firstResult.year_id;
                break;
        }
        for (int i = 0; i < wishList.size(); i++) {
            if (TextUtils.equals(id, wishList.get(i).key)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Duplicate names keep the key of the last such entry, since later puts overwrite earlier
     * ones.
     */
    public static Map<String, String> buildNameToKeyMap(List<Step01Wish> wishList) {
        Map<String, String> map = new HashMap<>();
        for (Step01Wish wish : wishList) {
            map.put(wish.name, wish.key);
        }
        return map;
    }

    /**
     * Names keep list order, so name i lines up with the index findSelectedIndex returns.
     */
    public static List<String> extractNames(List<Step01Wish> wishList) {
        List<String> names = new ArrayList<>();
        for (Step01Wish wish : wishList) {
            names.add(wish.name);
        }
        return names;
    }
}
