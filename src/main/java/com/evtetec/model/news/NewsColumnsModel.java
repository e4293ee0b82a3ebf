/*
 * Parcelable tree for a news column: the column's text fields and Task, plus a list of Categorise
 * children that are Parcelable themselves. writeToParcel and the Parcel constructor walk the
 * fields in the same order. The task is nested as a Parcelable and the children as a typed list,
 * so changing either side alone corrupts every field read after the change.
 */
package com.evtetec.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtetec.model.Task;

import java.util.ArrayList;

/**
 * A news column: its name and icon, the task a tap runs, and its sub-columns (categorise).
 */
public class NewsColumnsModel implements Parcelable {
    public String news_column_id;
    public String name;
    public String icon_url;
    public Task task;
    /**
     * An ArrayList, because createTypedArrayList returns one when reading back.
     */
    public ArrayList<Categorise> categorise;

    public NewsColumnsModel(String news_column_id, String name, String icon_url, Task task, ArrayList<Categorise> categorise) {
        this.news_column_id = news_column_id;
        this.name = name;
        this.icon_url = icon_url;
        this.task = task;
        this.categorise = categorise;
    }

    protected NewsColumnsModel(Parcel in) {
        news_column_id = in.readString();
        name = in.readString();
        icon_url = in.readString();
        // Task's own class loader is passed so readParcelable can find the class whose name
        // writeParcelable recorded.
        task = in.readParcelable(Task.class.getClassLoader());
        // Reads the count that writeTypedList wrote and builds each child through
        // Categorise.CREATOR; a list written as null comes back as null.
        categorise = in.createTypedArrayList(Categorise.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(news_column_id);
        dest.writeString(name);
        dest.writeString(icon_url);
        // A null task is allowed: writeParcelable records the null and readParcelable returns
        // null.
        dest.writeParcelable(task, flags);
        dest.writeTypedList(categorise);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsColumnsModel> CREATOR = new Creator<NewsColumnsModel>() {
        @Override
        public NewsColumnsModel createFromParcel(Parcel in) {
            return new NewsColumnsModel(in);
        }

        @Override
        public NewsColumnsModel[] newArray(int size) {
            return new NewsColumnsModel[size];
        }
    };

    /**
     * A sub-column: key selects its list, name is the tab title, value the tip above the list.
     */
    public static class Categorise implements Parcelable {
        public String key;
        public String value;
        public String name;

        public Categorise(String key, String value, String name) {
            this.key = key;
            this.value = value;
            this.name = name;
        }

        /**
         * Reads key, value and name in writeToParcel's order, which differs from the constructor's
         * argument order of key, value, name only in naming; both pass value second.
         */
        protected Categorise(Parcel in) {
            key = in.readString();
            value = in.readString();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Categorise> CREATOR = new Creator<Categorise>() {
            @Override
            public Categorise createFromParcel(Parcel in) {
                return new Categorise(in);
            }

            @Override
            public Categorise[] newArray(int size) {
                return new Categorise[size];
            }
        };
    }
}
