/*
 * Recommended news item, one of the NewsSuper payloads, carrying text, links, a creation Date and
 * favorite, read and share counters. It is Parcelable: writeToParcel and the Parcel constructor
 * must agree field by field, since a Parcel is read strictly in sequence.
 */
package com.evtetec.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class NewsRecommendModel implements NewsSuper, Parcelable {
    public String news_id;
    public String title;
    public String subtitle;
    public String content;
    public String type;
    public String img_url;
    public String url;
    public Date create_date;
    public int favorited_count;
    public int read_count;
    public int shared_count;
    public boolean has_favorited;
    public String label;

    /**
     * Sets all thirteen fields as given; nothing is checked or defaulted.
     */
    public NewsRecommendModel(String news_id, String title, String subtitle, String content, String type, String
            img_url, String url, Date create_date, int favorited_count, int read_count, int shared_count, boolean
            has_favorited, String label) {
        this.news_id = news_id;
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.type = type;
        this.img_url = img_url;
        this.url = url;
        this.create_date = create_date;
        this.favorited_count = favorited_count;
        this.read_count = read_count;
        this.shared_count = shared_count;
        this.has_favorited = has_favorited;
        this.label = label;
    }


    protected NewsRecommendModel(Parcel in) {
        news_id = in.readString();
        title = in.readString();
        subtitle = in.readString();
        content = in.readString();
        type = in.readString();
        img_url = in.readString();
        url = in.readString();
        // Date is not a primitive Parcel type, so it travels as a Serializable and is cast back
        // here.
        create_date = (Date) in.readSerializable();
        favorited_count = in.readInt();
        read_count = in.readInt();
        shared_count = in.readInt();
        // Booleans travel as one byte: true is written as 1 and reads back as 1 != 0, which is
        // true.
        has_favorited = in.readByte() != 0;
        label = in.readString();

    }

    public static final Creator<NewsRecommendModel> CREATOR = new Creator<NewsRecommendModel>() {
        @Override
        public NewsRecommendModel createFromParcel(Parcel in) {
            return new NewsRecommendModel(in);
        }

        @Override
        public NewsRecommendModel[] newArray(int size) {
            return new NewsRecommendModel[size];
        }
    };

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(news_id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(content);
        dest.writeString(type);
        dest.writeString(img_url);
        dest.writeString(url);
        // Must stay between url and favorited_count to match the read order in the Parcel
        // constructor.
        dest.writeSerializable(create_date);
        dest.writeInt(favorited_count);
        dest.writeInt(read_count);
        dest.writeInt(shared_count);
        dest.writeByte((byte) (has_favorited ? 1 : 0));
        dest.writeString(label);
    }
}
