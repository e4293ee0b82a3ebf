/*
 * One leaf entry of a material snapshot: the inherited key, name and value plus an attachment flag
 * and that attachment's FileModel. It is Parcelable, writing its two fields after whatever
 * OFRKeyNameValueModel writes.
 */
package com.evtetec.model.material;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.model.file.FileModel;

public class MaterialSnapshotChild extends OFRKeyNameValueModel implements MaterialSnapshotItem.IItem {
    public boolean is_attachment;
    public FileModel attachment_info;

    /**
     * Reads the base fields first through super, then the flag, then the file, matching
     * writeToParcel's order exactly.
     */
    protected MaterialSnapshotChild(Parcel in) {
        super(in);
        // The flag travels as an int, 1 for true and 0 for false, so any positive value reads back
        // as true.
        is_attachment = in.readInt() > 0;
        // FileModel's class loader lets the nested parcelable be instantiated.
        attachment_info = in.readParcelable(FileModel.class.getClassLoader());
    }

    public MaterialSnapshotChild(String key, String name, String value, boolean is_attachment, FileModel attachment_info) {
        super(key, name, value);
        this.is_attachment = is_attachment;
        this.attachment_info = attachment_info;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields so the Parcel constructor finds them at the same position.
        dest.writeInt(is_attachment ? 1 : 0);
        dest.writeParcelable(attachment_info, flags);
    }

    /**
     * Lets Android rebuild single instances and typed arrays of this class from a Parcel.
     */
    public static final Parcelable.Creator<MaterialSnapshotChild> CREATOR = new Parcelable.Creator<MaterialSnapshotChild>() {
        @Override
        public MaterialSnapshotChild createFromParcel(Parcel in) {
            return new MaterialSnapshotChild(in);
        }

        @Override
        public MaterialSnapshotChild[] newArray(int size) {
            return new MaterialSnapshotChild[size];
        }
    };
}
