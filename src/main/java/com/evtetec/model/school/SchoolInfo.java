/*
 * Describes a school entry that Android can pass between components as a Parcel. writeToParcel
 * flattens the fields in a fixed order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The nested Image does the same for its three
 * strings and is embedded with writeParcelable. The two sides must stay in step, because adding,
 * dropping or reordering a field on one side shifts every later read.
 */
package com.evtetec.model.school;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SchoolInfo implements Parcelable {
    public String highlight_tips;
    public String rec_reason;
    public String fee_text;
    public String ename;
    public int in_dc_cart;
    public int template_id;
    public int school_id;
    public String school_url;
    public String cname;
    public String area_text;
    public Image image;
    public ArrayList<Ranking> ranking;

    public String category_id;
    public String category_name;

    /**
     * Stores each argument as given. image and ranking are kept by reference, so the caller still
     * shares them with this object.
     */
    public SchoolInfo(String highlight_tips, String rec_reason, String fee_text,
                      String ename, int in_dc_cart, int template_id, int school_id,
                      String school_url, String cname, String area_text,
                      Image image, ArrayList<Ranking> ranking, String category_id, String category_name) {
        this.highlight_tips = highlight_tips;
        this.rec_reason = rec_reason;
        this.fee_text = fee_text;
        this.ename = ename;
        this.in_dc_cart = in_dc_cart;
        this.template_id = template_id;
        this.school_id = school_id;
        this.school_url = school_url;
        this.cname = cname;
        this.area_text = area_text;
        this.image = image;
        this.ranking = ranking;
        this.category_id = category_id;
        this.category_name = category_name;
    }

    /**
     * Mirrors writeToParcel read for write: three strings, ename, three ints, three strings,
     * image, ranking and the two category strings. For example, swapping the reads of template_id
     * and school_id would silently exchange the two numbers, since both are plain ints and nothing
     * in the stream tags them.
     */
    protected SchoolInfo(Parcel in) {
        highlight_tips = in.readString();
        rec_reason = in.readString();
        fee_text = in.readString();

        ename = in.readString();
        in_dc_cart = in.readInt();
        template_id = in.readInt();
        school_id = in.readInt();
        school_url = in.readString();
        cname = in.readString();
        area_text = in.readString();
        // Passes Image's class loader so the parcel can instantiate the nested class. A null image
        // written by writeParcelable comes back as null.
        image = in.readParcelable(Image.class.getClassLoader());
        // Rebuilds the list with Ranking.CREATOR. A null list written by writeTypedList reads back
        // as null, not as an empty list.
        ranking = in.createTypedArrayList(Ranking.CREATOR);
        category_id = in.readString();
        category_name = in.readString();
    }

    /**
     * Android looks this field up by name to recreate SchoolInfo objects, so it must stay public
     * static final and be named CREATOR.
     */
    public static final Creator<SchoolInfo> CREATOR = new Creator<SchoolInfo>() {
        @Override
        public SchoolInfo createFromParcel(Parcel in) {
            return new SchoolInfo(in);
        }

        @Override
        public SchoolInfo[] newArray(int size) {
            return new SchoolInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads. A new field must go in at the matching
     * position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(highlight_tips);
        dest.writeString(rec_reason);
        dest.writeString(fee_text);
        dest.writeString(ename);
        dest.writeInt(in_dc_cart);
        dest.writeInt(template_id);
        dest.writeInt(school_id);
        dest.writeString(school_url);
        dest.writeString(cname);
        dest.writeString(area_text);
        dest.writeParcelable(image, flags);
        dest.writeTypedList(ranking);
        dest.writeString(category_id);
        dest.writeString(category_name);
    }


    /**
     * Declared static, so an Image can be created and parcelled without an enclosing SchoolInfo.
     */
    public static class Image implements Parcelable {
        public String icon100;
        public String icon130_50;
        public String landscapes;

        public Image(String icon100, String icon130_50, String landscapes) {
            this.icon100 = icon100;
            this.icon130_50 = icon130_50;
            this.landscapes = landscapes;
        }

        /**
         * Reads icon100, icon130_50 and landscapes in the order the writeToParcel below writes
         * them.
         */
        protected Image(Parcel in) {
            icon100 = in.readString();
            icon130_50 = in.readString();
            landscapes = in.readString();
        }

        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This write order has to stay matched with the Image Parcel constructor above, because
         * all three values are strings and a swap would go unnoticed.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(icon100);
            dest.writeString(icon130_50);
            dest.writeString(landscapes);

        }
    }
}
