/*
 * Parcelable holder for an attachment's four text fields, written and read in one fixed field
 * order.
 */
package com.evtetec.model.file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment: display name, download URL, file type (picks the icon) and size text.
 */
public class FileModel implements Parcelable {
    public String name;
    public String file_url;
    public String type;
    public String size;

    public FileModel(String name, String file_url, String type, String size) {
        this.name = name;
        this.file_url = file_url;
        this.type = type;
        this.size = size;
    }

    /**
     * Reads name, file_url, type and size in writeToParcel's order; changing only one side would
     * swap values between fields, since all four are strings.
     */
    protected FileModel(Parcel in) {
        name = in.readString();
        file_url = in.readString();
        type = in.readString();
        size = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as null and reads back as null.
        dest.writeString(name);
        dest.writeString(file_url);
        dest.writeString(type);
        dest.writeString(size);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are zero.
        return 0;
    }

    public static final Creator<FileModel> CREATOR = new Creator<FileModel>() {
        @Override
        public FileModel createFromParcel(Parcel in) {
            return new FileModel(in);
        }

        @Override
        public FileModel[] newArray(int size) {
            return new FileModel[size];
        }
    };
}
