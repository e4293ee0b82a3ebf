/*
 * Holds a motto picture plus share text and a QR code string, and reports itself as the motto
 * section body.
 */
package com.evtetec.model.schoolinfo;

public class SchoolInfoMotto implements ISchoolInfoBody {

    public String motto_pic;
    public String share_content;
    public String share_qrcode;

    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_MOTTO;
    }
}
