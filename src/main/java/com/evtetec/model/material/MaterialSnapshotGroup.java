/*
 * Group header in a material snapshot: the inherited key and name plus an index string, parceled
 * on top of OFRKeyNameModel's own fields.
 */
package com.evtetec.model.material;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtetec.model.OFRKeyNameModel;

public class MaterialSnapshotGroup extends OFRKeyNameModel implements MaterialSnapshotItem.IItem {
    public String index;

    /**
     * Base fields come first through super, then index, the same order writeToParcel uses;
     * reordering either side would misread the parcel.
     */
    protected MaterialSnapshotGroup(Parcel in) {
        super(in);
        index = in.readString();
    }

    public MaterialSnapshotGroup(String key, String name, String index) {
        super(key, name);
        this.index = index;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(index);
    }

    /**
     * Lets Android rebuild single groups and typed group arrays from a Parcel.
     */
    public static final Parcelable.Creator<MaterialSnapshotGroup> CREATOR = new Parcelable.Creator<MaterialSnapshotGroup>() {
        @Override
        public MaterialSnapshotGroup createFromParcel(Parcel in) {
            return new MaterialSnapshotGroup(in);
        }

        @Override
        public MaterialSnapshotGroup[] newArray(int size) {
            return new MaterialSnapshotGroup[size];
        }
    };
}
