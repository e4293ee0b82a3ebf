/*
 * Parcelable description of one input field: its id and kind, a validation regex and tip, a
 * required flag, title, value, placeholder, linked input id, tips, an option list and a search
 * URL. input_type is a plain string meant to match one of the kind constants. The Type annotation
 * is source-only, so nothing enforces that match. Gson maps the JSON key required onto
 * isNecessary.
 */
package com.evtetec.model.zenbelio.step;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtetec.model.OFRKeyNameModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class Step02InputInfo implements Parcelable {
    /**
     * String values for input_type to be compared against. SEARCH's value differs from its name:
     * it is search_text.
     */
    public static final String SELECT = "select";
    public static final String RADIO = "radio";
    public static final String SEARCH = "search_text";
    public static final String TEXT = "text";
    public static final String NUMBER = "number";
    public static final String DATE = "date";


    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    public String input_id;
    public String input_type;

    /**
     * 验证正则
     */
    public String check_regex;
    /**
     * 验证不通过提示
     */
    public String check_tip;

    @SerializedName(value = "required")
    public boolean isNecessary;
    public String title;
    public String value;
    public String placeholder;
    public String linkage_input_id;
    public String tips_text;
    /**
     * 输入框类型  key name
     */
    public List<OFRKeyNameModel> list;
    public String search_url;

    protected Step02InputInfo(Parcel in) {
        input_id = in.readString();
        input_type = in.readString();
        check_regex = in.readString();
        check_tip = in.readString();
        // The flag travels as a byte, written as 1 or 0. Reading treats any nonzero byte as true.
        isNecessary = in.readByte() != 0;
        title = in.readString();
        // Read order differs from field declaration order: placeholder and list come before
        // linkage_input_id and value. This matches writeToParcel exactly, so both methods must
        // change together.
        placeholder = in.readString();
        list = in.createTypedArrayList(OFRKeyNameModel.CREATOR);
        linkage_input_id = in.readString();
        value = in.readString();
        tips_text = in.readString();
        search_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(input_id);
        dest.writeString(input_type);
        dest.writeString(check_regex);
        dest.writeString(check_tip);
        dest.writeByte((byte) (isNecessary ? 1 : 0));
        dest.writeString(title);
        dest.writeString(placeholder);
        dest.writeTypedList(list);
        dest.writeString(linkage_input_id);
        dest.writeString(value);
        dest.writeString(tips_text);
        dest.writeString(search_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Step02InputInfo> CREATOR = new Creator<Step02InputInfo>() {
        @Override
        public Step02InputInfo createFromParcel(Parcel in) {
            return new Step02InputInfo(in);
        }

        @Override
        public Step02InputInfo[] newArray(int size) {
            return new Step02InputInfo[size];
        }
    };
}
