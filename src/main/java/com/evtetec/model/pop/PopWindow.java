/*
 * Parcelable holder for a popup's image, title, body text and a list of Task actions, so it can
 * pass between Android components. A Parcel carries no field names, so the Parcel constructor must
 * read fields in exactly the order writeToParcel writes them. Android rebuilds instances through
 * CREATOR, which calls that protected constructor.
 */
package com.evtetec.model.pop;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtetec.model.Task;

import java.util.List;

public class PopWindow implements Parcelable {
    public String image;
    public String title;
    public String content;
    public List<Task> actions;

    public PopWindow() {
    }

    protected PopWindow(Parcel in) {
        image = in.readString();
        title = in.readString();
        content = in.readString();
        // createTypedArrayList gives back null when writeTypedList was handed a null list, so
        // actions can come back null.
        actions = in.createTypedArrayList(Task.CREATOR);
    }

    public static final Creator<PopWindow> CREATOR = new Creator<PopWindow>() {
        @Override
        public PopWindow createFromParcel(Parcel in) {
            return new PopWindow(in);
        }

        @Override
        public PopWindow[] newArray(int size) {
            return new PopWindow[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeTypedList(actions);
    }
}
