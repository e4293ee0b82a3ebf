/*
 * Apply and offer counts for a school, exposed as the ISchoolInfoBody variant whose type tag is 4.
 */
package com.evtetec.model.schoolinfo;

public class SchoolInfoOfferCount implements ISchoolInfoBody {
    public int schoolApplyCount;
    public int schoolObtainedOfferCount;
    public int schoolOfferSpeed;

    public SchoolInfoOfferCount(int schoolApplyCount, int schoolObtainedOfferCount, int
            schoolOfferSpeed) {
        this.schoolApplyCount = schoolApplyCount;
        this.schoolObtainedOfferCount = schoolObtainedOfferCount;
        this.schoolOfferSpeed = schoolOfferSpeed;
    }

    /**
     * Fixed tag 4 separates this body from the introduction (1) and the photos (2).
     */
    @Override
    public int getSchoolInfoBodyType() {
        return 4;
    }
}
