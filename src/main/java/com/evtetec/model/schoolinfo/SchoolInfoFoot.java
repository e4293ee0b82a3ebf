/*
 * Wraps one task read from the JSON key offer_apply and reports itself as the end section body.
 * The constructor lets callers build one directly.
 */
package com.evtetec.model.schoolinfo;

import com.google.gson.annotations.SerializedName;

import com.evtetec.model.Task;

public class SchoolInfoFoot implements ISchoolInfoBody {
    @SerializedName(value = "offer_apply")
    public Task mTask;

    public SchoolInfoFoot(Task task) {
        mTask = task;

    }

    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_END;
    }
}
