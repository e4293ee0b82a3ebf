/*
 * Flat holder of display strings for one course card: waiting, country, offer and school text plus
 * day, hour and count values, with field names matching those in UserCourse's nested classes.
 */
package com.evtetec.model.course;

public class CourseItem {
    public String waitingTxt;
    public String waitingDays;
    public String countryName;
    public String nationalFlagUrl;
    public String offerTitle;
    public String title;
    public String schoolEName;
    public String schoolCName;
    public String days;
    public String offerDays;
    public String sameNum;
    public String strategyNum;
    public String applyHours;
    public String prepareDays;
    public String getOfferDays;
    public String actionDays;
    public String photoUrl;
}
