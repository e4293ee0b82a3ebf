/*
 * Holds a fixed table of country and region calling codes and answers lookups over it. The nested
 * table class fills one list in a static block on first use, and the outer static methods only
 * read it: lookup by numeric id, a default entry, a full copy, and a substring search on the
 * Chinese name. formatCountryCode works on code strings alone, turning the zero-prefixed form into
 * a plus form. No shown method changes the list after loading, so results stay the same for the
 * life of the process.
 */
package app.region;

import com.evtetec.model.region.Region;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 国家区号服务
 *
 */
public class RegionHelper {

    /**
     * Scans in table order and returns the name of the first entry whose country_id equals the
     * argument, or "" if none does; the id is compared, not the dialing code, so 100001 finds the
     * 美国 entry while 1 finds the 加拿大 entry, though both carry "001".
     */
    public static String getNameByCountryId(int countryId) {
        for (Region region : RegionTable.regions) {
            if (region.country_id == countryId) {
                return region.name;
            }
        }
        return "";
    }

    /**
     * 默认国家，中国
     */
    public static Region getDefaultRegion() {
        // Returns the same instance that the static block also adds to the list, so identity
        // comparisons against list items find it.
        return RegionTable.defaultRegion;
    }

    /**
     * 所有国家
     */
    public static List<Region> getAllRegions() {
        // A fresh list on each call, so callers may sort or remove from it without touching the
        // table; the Region objects themselves are shared.
        List<Region> regions = new ArrayList<Region>();
        regions.addAll(RegionTable.regions);
        return regions;
    }

    /**
     * 按名称查询国家
     */
    public static List<Region> searchRegions(String name) {
        // Case-sensitive substring test on the Chinese name field only, not the pinyin; an empty
        // query matches every entry and a null query throws from String.contains. Results keep
        // table order.
        List<Region> regions = new ArrayList<Region>();
        for (Region region : RegionTable.regions) {
            if (region.name.contains(name)) {
                regions.add(region);
            }
        }
        return regions;
    }

    public static String formatCountryCode(String countryCode) {
        // Drops the first two characters and prefixes "+", so "0086" becomes "+86" and "00213"
        // becomes "+213"; StringUtils.substring returns "" for input of two characters or fewer,
        // giving just "+".
        return "+" + StringUtils.substring(countryCode, 2);
    }

    /**
     * 国家、地区区号
     */
    static class RegionTable {
        private static final List<Region> regions = new ArrayList<Region>();
        /**
         * Built as its own field so getDefaultRegion can hand out this exact object while the
         * static block also puts it in the list.
         */
        private static final Region defaultRegion = new Region(86, "0086", "中国", "zhongguo", 'Z');

        static {
            // Entries come in alphabetical runs by the capital initial in the last argument and
            // appear ordered by pinyin within each run, so callers grouping by letter get
            // contiguous blocks without sorting.
            regions.add(new Region(213, "00213", "阿尔及利亚", "aerjiliya", 'A'));
            regions.add(new Region(54, "0054", "阿根廷", "agenting", 'A'));
            regions.add(new Region(353, "00353", "爱尔兰", "aierlan", 'A'));
            regions.add(new Region(20, "0020", "埃及", "aiji", 'A'));
            regions.add(new Region(372, "00372", "爱沙尼亚", "aishaniya", 'A'));
            regions.add(new Region(971, "00971", "阿拉伯联合酋长国", "alabolianheqiuzhangguo", 'A'));
            regions.add(new Region(244, "00244", "安哥拉", "angela", 'A'));
            regions.add(new Region(61, "0061", "澳大利亚", "aodaliya", 'A'));
            regions.add(new Region(43, "0043", "奥地利", "aodili", 'A'));

            regions.add(new Region(375, "00375", "白俄罗斯", "baieluosi", 'B'));
            regions.add(new Region(92, "0092", "巴基斯坦", "bajisitan", 'B'));
            regions.add(new Region(973, "00973", "巴林", "balin", 'B'));
            regions.add(new Region(359, "00359", "保加利亚", "baojialiya", 'B'));
            regions.add(new Region(55, "0055", "巴西", "baxi", 'B'));
            regions.add(new Region(32, "0032", "比利时", "bilishi", 'B'));
            regions.add(new Region(354, "00354", "冰岛", "bingdao", 'B'));
            regions.add(new Region(267, "00267", "博茨瓦纳", "bociwana", 'B'));
            regions.add(new Region(48, "0048", "波兰", "bolan", 'B'));

            regions.add(new Region(45, "0045", "丹麦", "danmai", 'D'));
            regions.add(new Region(49, "0049", "德国", "deguo", 'D'));

            regions.add(new Region(593, "00593", "厄瓜多尔", "eguaduoer", 'E'));
            regions.add(new Region(7, "007", "俄罗斯", "eluosi", 'E'));

            regions.add(new Region(33, "0033", "法国", "faguo", 'F'));
            regions.add(new Region(679, "00679", "斐济", "feiji", 'F'));
            regions.add(new Region(63, "0063", "菲律宾", "feilvbin", 'F'));
            regions.add(new Region(358, "00358", "芬兰", "fenlan", 'F'));

            regions.add(new Region(57, "0057", "哥伦比亚", "gelunbiya", 'G'));

            regions.add(new Region(82, "0082", "韩国", "hanguo", 'H'));
            // Shares the "007" code string with the 俄罗斯 entry, and 加拿大 and 美国 both use "001", so a
            // code string does not pick out one entry; only the numeric ids keep them apart.
            regions.add(new Region(17, "007", "哈萨克斯坦", "hasakesitan", 'H'));
            regions.add(new Region(31, "0031", "荷兰", "helan", 'H'));

            regions.add(new Region(233, "00233", "加纳", "jiana", 'J'));
            regions.add(new Region(1, "001", "加拿大", "jianada", 'J'));
            regions.add(new Region(855, "00855", "柬埔寨", "jianpuzhai", 'J'));
            regions.add(new Region(420, "00420", "捷克", "jieke", 'J'));
            regions.add(new Region(53, "00224", "几内亚", "jineiya", 'J'));

            regions.add(new Region(974, "00974", "卡塔尔", "kataer", 'K'));
            regions.add(new Region(254, "00254", "肯尼亚", "kenniya", 'K'));
            regions.add(new Region(225, "00225", "科特迪瓦", "ketediwa", 'K'));
            regions.add(new Region(965, "00965", "科威特", "keweite", 'K'));

            regions.add(new Region(856, "00856", "老挝", "laowo", 'L'));
            regions.add(new Region(371, "00371", "拉脱维亚", "latuoweiya", 'L'));
            regions.add(new Region(961, "00961", "黎巴嫩", "libanen", 'L'));
            regions.add(new Region(370, "00370", "立陶宛", "litaowan", 'L'));
            regions.add(new Region(40, "0040", "罗马尼亚", "luomaniya", 'L'));
            regions.add(new Region(352, "00352", "卢森堡", "lusenbao", 'L'));

            regions.add(new Region(60, "0060", "马来西亚", "malaixiya", 'M'));
            regions.add(new Region(230, "00230", "毛里求斯", "maoliqiusi", 'M'));
            regions.add(new Region(100001, "001", "美国", "meiguo", 'M'));
            regions.add(new Region(976, "00976", "蒙古", "menggu", 'M'));
            regions.add(new Region(880, "00880", "孟加拉国", "mengjialaguo", 'M'));
            regions.add(new Region(51, "0051", "秘鲁", "milu", 'M'));
            regions.add(new Region(67, "00377", "摩纳哥", "monage", 'M'));
            regions.add(new Region(52, "0052", "墨西哥", "moxige", 'M'));

            regions.add(new Region(264, "00264", "纳米比亚", "namibiya", 'N'));
            regions.add(new Region(27, "0027", "南非", "nanfei", 'N'));
            regions.add(new Region(977, "00977", "尼泊尔", "niboer", 'N'));
            regions.add(new Region(234, "00234", "尼日利亚", "niriliya", 'N'));
            regions.add(new Region(47, "0047", "挪威", "nuowei", 'N'));

            regions.add(new Region(351, "00351", "葡萄牙", "putaoya", 'P'));

            regions.add(new Region(81, "0081", "日本", "riben", 'R'));
            regions.add(new Region(46, "0046", "瑞典", "ruidian", 'R'));
            regions.add(new Region(41, "0041", "瑞士", "ruishi", 'R'));

            regions.add(new Region(221, "00221", "塞内加尔", "saineijiaer", 'S'));
            regions.add(new Region(357, "00357", "塞浦路斯", "saipulusi", 'S'));
            regions.add(new Region(966, "00966", "沙特阿拉伯", "shatealabo", 'S'));
            regions.add(new Region(378, "00378", "圣马力诺", "shengmalinuo", 'S'));
            regions.add(new Region(94, "0094", "斯里兰卡", "sililanka", 'S'));
            regions.add(new Region(421, "00421", "斯洛伐克", "siluofake", 'S'));

            regions.add(new Region(66, "0066", "泰国", "taiguo", 'T'));
            regions.add(new Region(255, "00255", "坦桑尼亚", "tansangniya", 'T'));
            regions.add(new Region(90, "0090", "土耳其", "tuerqi", 'T'));

            regions.add(new Region(58, "0058", "委内瑞拉", "weineiruila", 'W'));
            regions.add(new Region(380, "00380", "乌克兰", "wukelan", 'W'));

            regions.add(new Region(34, "0034", "西班牙", "xibanya", 'X'));
            regions.add(new Region(30, "0030", "希腊", "xila", 'X'));
            regions.add(new Region(65, "0065", "新加坡", "xinjiapo", 'X'));
            regions.add(new Region(64, "0064", "新西兰", "xinxilan", 'X'));
            regions.add(new Region(36, "0036", "匈牙利", "xiongyali", 'X'));

            regions.add(new Region(39, "0039", "意大利", "yidali", 'Y'));
            regions.add(new Region(964, "00964", "伊拉克", "yilake", 'Y'));
            regions.add(new Region(98, "0098", "伊朗", "yilang", 'Y'));
            regions.add(new Region(91, "0091", "印度", "yindu", 'Y'));
            regions.add(new Region(62, "0062", "印度尼西亚", "yindunixiya", 'Y'));
            regions.add(new Region(44, "0044", "英国", "yingguo", 'Y'));
            regions.add(new Region(972, "00972", "以色列", "yiselie", 'Y'));
            regions.add(new Region(84, "0084", "越南", "yuenan", 'Y'));

            regions.add(new Region(260, "00260", "赞比亚", "zanbiya", 'Z'));
            regions.add(new Region(56, "0056", "智利", "zhili", 'Z'));
            // Adds the default entry in its pinyin slot, so searches and getAllRegions include it
            // like any other entry.
            regions.add(defaultRegion);
            regions.add(new Region(853, "00853", "中国澳门", "zhongguoaomen", 'Z'));
            regions.add(new Region(886, "00886", "中国台湾", "zhongguotaiwan", 'Z'));
            regions.add(new Region(852, "00852", "中国香港", "zhongguoxianggang", 'Z'));
        }
    }
}
