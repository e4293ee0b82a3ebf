/*
 * Holds banners, grouped lists of ItemCardChild entries and two string fields. IItemCardChild
 * declares no methods and only marks Banner and ItemCardChild as one kind.
 */
package com.evtetec.model.apply;

import java.util.List;

public class CardDetails {

    public List<Banner> banner_list;
    public List<ItemCardGroup> list;
    public String advisor_choose_school;
    public String knowledge;

    public static class ItemCardGroup {
        public String group;
        public List<ItemCardChild> children;
    }

    public interface IItemCardChild { }
}
