/*
 * Describes one form input field, with its type, check regex and tip, required flag, labels,
 * option list, linkage target, default value and search link. It can be passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel copy the fields in one
 * fixed order, so the two must change together.
 */
package com.evtetec.model.abroadinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evtetec.model.OFRKeyNameModel;

import java.util.List;

public class AbroadUserInfoInputModel implements Parcelable {


    /**
     * input_id : input_name
     * input_type : string
     * check_regex : /^[\u4E00-\u9FA5A-Za-z0-9_]+$/ //这里已把转义符号去掉
     * check_tip : 仅支持中文、字母、数字以及下划线
     * required : 1
     * title : 姓名
     * placeholder : 请输入您的姓名
     * <p>
     * list : OFRKeyNameModel
     * <p>
     * linkage_input_id : input_id
     * value : 默认值
     * tips_text : 查询普高学校了吗
     * search_url : URL
     */

    public String input_id;
    public String input_type;
    public String check_regex;
    public String check_tip;
    /**
     * Gson maps the JSON key required onto this field, so renaming the field leaves the wire name
     * unchanged; the sample value is 1.
     */
    @SerializedName("required")
    public String isNecessary;
    public String title;
    public String placeholder;
    public List<OFRKeyNameModel> list;
    public String linkage_input_id;
    public String value;
    public String tips_text;
    public String search_url;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering or adding a field on
     * only one side shifts every later read.
     */
    protected AbroadUserInfoInputModel(Parcel in) {
        input_id = in.readString();
        input_type = in.readString();
        check_regex = in.readString();
        check_tip = in.readString();
        isNecessary = in.readString();
        title = in.readString();
        placeholder = in.readString();
        // Rebuilds each option through OFRKeyNameModel.CREATOR; a list written as null reads back
        // as null, not as an empty list.
        list = in.createTypedArrayList(OFRKeyNameModel.CREATOR);
        linkage_input_id = in.readString();
        value = in.readString();
        tips_text = in.readString();
        search_url = in.readString();
    }

    public static final Creator<AbroadUserInfoInputModel> CREATOR = new Creator<AbroadUserInfoInputModel>() {
        @Override
        public AbroadUserInfoInputModel createFromParcel(Parcel in) {
            return new AbroadUserInfoInputModel(in);
        }

        @Override
        public AbroadUserInfoInputModel[] newArray(int size) {
            return new AbroadUserInfoInputModel[size];
        }
    };

    /**
     * Returns 0 because the contents carry no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(input_id);
        dest.writeString(input_type);
        dest.writeString(check_regex);
        dest.writeString(check_tip);
        dest.writeString(isNecessary);
        dest.writeString(title);
        dest.writeString(placeholder);
        // Writes a count and then each OFRKeyNameModel through its own writeToParcel; it sits
        // between placeholder and linkage_input_id, matching the read side.
        dest.writeTypedList(list);
        dest.writeString(linkage_input_id);
        dest.writeString(value);
        dest.writeString(tips_text);
        dest.writeString(search_url);
    }

}
