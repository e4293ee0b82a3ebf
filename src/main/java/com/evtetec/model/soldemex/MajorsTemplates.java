/*
 * Bundles the majors list and the template list into one Parcelable so both travel together. The
 * outer object writes the two lists as typed lists, majors first, and each nested type writes its
 * own fields. Reading mirrors that order through the nested CREATORs. MajorModel carries a further
 * typed list of OFRKeyNameModel subjects, and TemplateModel reuses the key-name-value base, so the
 * whole tree is flattened and rebuilt in one pass.
 */
package com.evtetec.model.soldemex;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtetec.model.OFRKeyNameModel;
import com.evtetec.model.OFRKeyNameValueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Majors with their subjects, and the templates that decide how a school's subject list is shown.
 */
public class MajorsTemplates implements Parcelable {
    public List<MajorModel> majors;
    public List<TemplateModel> templates;

    public MajorsTemplates(List<MajorModel> majors, List<TemplateModel> templates) {
        this.majors = majors;
        this.templates = templates;
    }

    protected MajorsTemplates(Parcel in) {
        // Must read majors, then templates, matching writeToParcel. A list written as null comes
        // back as null, not as an empty list.
        majors = in.createTypedArrayList(MajorModel.CREATOR);
        templates = in.createTypedArrayList(TemplateModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Typed lists carry no class names for their elements, so the reader must already know the
        // element types. That is why the parcel constructor passes the matching nested CREATORs.
        dest.writeTypedList(majors);
        dest.writeTypedList(templates);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MajorsTemplates> CREATOR = new Creator<MajorsTemplates>() {
        @Override
        public MajorsTemplates createFromParcel(Parcel in) {
            return new MajorsTemplates(in);
        }

        @Override
        public MajorsTemplates[] newArray(int size) {
            return new MajorsTemplates[size];
        }
    };

    /**
     * A major and the subjects under it.
     */
    public static class MajorModel implements Parcelable {
        public String id;
        public String name;
        public String flag;
        public List<OFRKeyNameModel> subjectList;

        public MajorModel(String id, String name, String flag, List<OFRKeyNameModel> subjectList) {
            this.id = id;
            this.name = name;
            this.flag = flag;
            this.subjectList = subjectList;
        }

        /**
         * Mirrors writeToParcel below: three strings in the order id, name, flag, then the subject
         * list.
         */
        protected MajorModel(Parcel in) {
            id = in.readString();
            name = in.readString();
            flag = in.readString();
            subjectList = in.createTypedArrayList(OFRKeyNameModel.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(flag);
            // The subject list goes last, so any field added later must be inserted in the same
            // place on both sides.
            dest.writeTypedList(subjectList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MajorModel> CREATOR = new Creator<MajorModel>() {
            @Override
            public MajorModel createFromParcel(Parcel in) {
                return new MajorModel(in);
            }

            @Override
            public MajorModel[] newArray(int size) {
                return new MajorModel[size];
            }
        };
    }

    /**
     * A subject-list template; value "true" shows a plain subject list, "false" one filtered by
     * major.
     */
    public static class TemplateModel extends OFRKeyNameValueModel {

        public TemplateModel(String key, String name, String value) {
            super(key, name, value);
        }

        protected TemplateModel(Parcel in) {
            super(in);
        }

        /**
         * Used by the outer parcel constructor to rebuild each template in the templates list.
         */
        public static final Parcelable.Creator<TemplateModel> CREATOR = new Parcelable.Creator<TemplateModel>() {
            @Override
            public TemplateModel createFromParcel(Parcel in) {
                return new TemplateModel(in);
            }

            @Override
            public TemplateModel[] newArray(int size) {
                return new TemplateModel[size];
            }
        };
    }
}
