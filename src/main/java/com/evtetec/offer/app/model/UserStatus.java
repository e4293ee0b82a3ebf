/*
 * Seven boolean flags about the user. The constructor takes them in the same order as the fields
 * are declared.
 */
package com.evtetec.offer.app.model;

public class UserStatus {
    public UserStatus(boolean is_can_pick_school, boolean has_three_steps, boolean has_recommend, boolean has_verified_mobile, boolean has_wish_subject, boolean is_old_author, boolean has_abroad_wish) {
        this.is_can_pick_school = is_can_pick_school;
        this.has_three_steps = has_three_steps;
        this.has_recommend = has_recommend;
        this.has_verified_mobile = has_verified_mobile;
        this.has_wish_subject = has_wish_subject;
        this.is_old_author = is_old_author;
        this.has_abroad_wish = has_abroad_wish;
    }

    /**
     * ModifyAbroadWishActivity reads this flag, and a false value disables its submit button.
     */
    public boolean is_can_pick_school;
    public boolean has_three_steps;
    public boolean has_recommend;
    public boolean has_verified_mobile;
    public boolean has_wish_subject;
    public boolean is_old_author;
    public boolean has_abroad_wish;
}
