/*
 * Media item described entirely by strings, including dates, durations and counts, covering
 * picture, file, author, school and sharing data. It is Parcelable, so it can be written to and
 * read back from a Parcel, and MediaPlayBean extends it with playback state.
 */
package com.evtetec.model.media;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaLibrary implements Parcelable {
    public String id;
    public String picture;
    public String title;
    public String create_date;
    public String tag;
    public String source;
    public String file_url;
    public String video_time;
    public String category;
    public String clicks_num;
    public String share_num;
    public String user;
    public String user_pic;
    public String describe;
    public String school_id;
    public String school_name;
    public String share_content;
    public String share_url;

    /**
     * Empty constructor for callers that set the public fields directly.
     */
    public MediaLibrary() {
    }

    /**
     * Reads strings in the exact order writeToParcel writes them; share_url comes before
     * share_content on both sides, and swapping them on one side alone would swap those two
     * values.
     */
    protected MediaLibrary(Parcel in) {
        id = in.readString();
        picture = in.readString();
        title = in.readString();
        create_date = in.readString();
        tag = in.readString();
        source = in.readString();
        file_url = in.readString();
        video_time = in.readString();
        category = in.readString();
        clicks_num = in.readString();
        share_num = in.readString();
        user = in.readString();
        user_pic = in.readString();
        describe = in.readString();
        share_url = in.readString();
        share_content = in.readString();
    }

    /**
     * 0 means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to recreate single items and typed arrays from a Parcel.
     */
    public static final Creator<MediaLibrary> CREATOR = new Creator<MediaLibrary>() {
        @Override
        public MediaLibrary createFromParcel(Parcel in) {
            return new MediaLibrary(in);
        }

        @Override
        public MediaLibrary[] newArray(int size) {
            return new MediaLibrary[size];
        }
    };

    /**
     * This sequence is the parcel layout; a field added here must be read at the same position in
     * the Parcel constructor, or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(picture);
        dest.writeString(title);
        dest.writeString(create_date);
        dest.writeString(tag);
        dest.writeString(source);
        dest.writeString(file_url);
        dest.writeString(video_time);
        dest.writeString(category);
        dest.writeString(clicks_num);
        dest.writeString(share_num);
        dest.writeString(user);
        dest.writeString(user_pic);
        dest.writeString(describe);
        dest.writeString(share_url);
        dest.writeString(share_content);
    }
}
