/*
 * Parcelable model for a first-step choice: titles, a wish list, a key, an index and two grade
 * lists of Step01Wish. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them. isChecked is neither written nor read, so a copy rebuilt from a Parcel always
 * starts unchecked.
 */
package com.evtetec.model.zenbelio.step;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Step01FirstInfo implements Parcelable {
    /**
     * 标题
     */
    public String title;
    /**
     * 副标题描述
     */
    public String sub_title;
    /**
     * 意向时间分布
     */
    public List<Step01Wish> wish_list;

    /**
     * 任务key
     */
    public String key;
    /**
     * landing=>"year", student=>"grade"，手动设置的
     */
    public String index;
    /**
     * 年级国家列表
     */
    public List<Step01Wish> grade_study_list;
    /**
     * 工作年限国家列表
     */
    public List<Step01Wish> grade_work_list;

    public boolean isChecked = false; //是否被选中，手动设置的，不是从服务器传过来的数据

    /**
     * Protected, so outside code gets Parcel-built instances only through CREATOR. Any new field
     * must be added here and in writeToParcel at the same position, or every later field is
     * misread.
     */
    protected Step01FirstInfo(Parcel in) {
        title = in.readString();
        sub_title = in.readString();
        // Each list comes back null when a null list was written, because writeTypedList marks
        // null lists and createTypedArrayList honours that mark.
        wish_list = in.createTypedArrayList(Step01Wish.CREATOR);
        key = in.readString();
        index = in.readString();
        grade_study_list = in.createTypedArrayList(Step01Wish.CREATOR);
        grade_work_list = in.createTypedArrayList(Step01Wish.CREATOR);
    }

    public static final Creator<Step01FirstInfo> CREATOR = new Creator<Step01FirstInfo>() {
        @Override
        public Step01FirstInfo createFromParcel(Parcel in) {
            return new Step01FirstInfo(in);
        }

        @Override
        public Step01FirstInfo[] newArray(int size) {
            return new Step01FirstInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(sub_title);
        dest.writeTypedList(wish_list);
        dest.writeString(key);
        dest.writeString(index);
        dest.writeTypedList(grade_study_list);
        dest.writeTypedList(grade_work_list);
    }
}
