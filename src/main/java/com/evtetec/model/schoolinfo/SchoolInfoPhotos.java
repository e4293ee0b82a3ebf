/*
 * Photo strings of a school, as the ISchoolInfoBody variant tagged 2. schoolPhotoCount is stored
 * as given, separately from the list's size.
 */
package com.evtetec.model.schoolinfo;

import java.util.ArrayList;

public class SchoolInfoPhotos implements ISchoolInfoBody {
    public ArrayList<String> schoolPhotos;
    public int               schoolPhotoCount;

    public SchoolInfoPhotos(ArrayList<String> schoolPhotos, int schoolPhotoCount) {
        this.schoolPhotos = schoolPhotos;
        this.schoolPhotoCount = schoolPhotoCount;
    }


    @Override
    public int getSchoolInfoBodyType() {
        return 2;
    }

}
