/*
 * Serializable data holder for one subject of a school, with public fields all set at once by a
 * fifteen-argument constructor. Being Serializable lets it be placed in an Intent or Bundle. The
 * ranking list is kept by reference, so serialization succeeds only if every SchoolInfo.Ranking
 * element is also serializable.
 */
package com.evtetec.offer.schoolmajors.major.model;

import com.evtetec.offer.pickschool.defaultpick.model.SchoolInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class Subject implements Serializable{

    public int status;
    public int subject_id;
    public int template_id;
    public int school_id;
    public String ename;
    public String degree_text;
    public String major_text;
    public String cname;
    public String cart_id;
    public int grade_id;
    public String grade_name;
    public int is_recommend;
    public String parent_subject_id;
    public int major_id;
    public ArrayList<SchoolInfo.Ranking> ranking;

    /**
     * Arguments are positional and several share a type, so the order of the int ids and the
     * String fields must match the parameter list exactly.
     */
    public Subject(int status,int subject_id,int template_id,int school_id,String ename,String degree_text,String major_text,String cname,String cart_id,int grade_id,String grade_name,int is_recommend,String parent_subject_id,int major_id, ArrayList<SchoolInfo.Ranking> ranking){
        this.status = status;
        this.subject_id = subject_id;
        this.template_id = template_id;
        this.school_id = school_id;
        this.ename = ename;
        this.degree_text = degree_text;
        this.major_text = major_text;
        this.cname = cname;
        this.cart_id = cart_id;
        this.grade_id = grade_id;
        this.grade_name = grade_name;
        this.is_recommend = is_recommend;
        this.parent_subject_id = parent_subject_id;
        this.major_id = major_id;
        this.ranking = ranking;
    }
}
