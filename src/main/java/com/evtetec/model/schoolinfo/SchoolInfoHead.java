/*
 * Groups a school id with one featured photo and a photo list.
 */
package com.evtetec.model.schoolinfo;

import java.util.List;

public class SchoolInfoHead {
    public String school_id;
    public SchoolInfoPhoto.Photo photo;
    public List<SchoolInfoPhoto.Photo> photos;
}
