/*
 * Describes one school. The first four fields are read from the JSON keys school_id, cn_name,
 * en_name and apply_count through Gson's SerializedName, while the remaining fields carry no
 * annotation.
 */
package com.evtetec.model.school;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class School {
    /**
     * Fills only the id, the two names, the apply count, photos and rankings, so cover, the
     * counts, pic, logo, address and type stay null. The lists are kept by reference, so the
     * caller's later changes to them show through here.
     */
    public School(int schoolId, String schoolNameChn, String schoolNameEng, int applyCount, ArrayList<String> photos, ArrayList<SchoolRankType> rankings) {
        this.schoolId = schoolId;
        this.schoolNameChn = schoolNameChn;
        this.schoolNameEng = schoolNameEng;
        this.applyCount = applyCount;
        this.photos = photos;
        this.rankings = rankings;
    }

    //![0] schoolInfo
    @SerializedName(value = "school_id")
    public int schoolId;
    @SerializedName(value = "cn_name")
    public String schoolNameChn;
    @SerializedName(value = "en_name")
    public String schoolNameEng;
    @SerializedName(value = "apply_count")
    public int applyCount;
    public ArrayList<String> photos;
    public ArrayList<SchoolRankType> rankings;

    public String cover;
    public String video_count;
    public String photo_count;

    public String pic;
    public String logo;

    public String address;
    public String type;
}
