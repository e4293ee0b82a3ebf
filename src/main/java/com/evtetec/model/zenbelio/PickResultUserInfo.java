/*
 * Holds the user's profile for the pick result: GPA, language scores, bachelor school and major,
 * an intended study plan and the current step. The step is one of five PICK_RESULT_STEP_STATE
 * values, from 0 to 4.
 */
package com.evtetec.model.zenbelio;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class PickResultUserInfo {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PickUserInfoSate {
    }

    /**
     * PickUserInfoSate is an empty SOURCE-retention marker, so current_state is not checked
     * against these values.
     */
    public static final int PICK_RESULT_STEP_STATE_DEFAULT = 0;
    public static final int PICK_RESULT_STEP_STATE_SPURT = 1;
    public static final int PICK_RESULT_STEP_STATE_CORE = 2;
    public static final int PICK_RESULT_STEP_STATE_BASIC = 3;
    public static final int PICK_RESULT_STEP_STATE_FINISH = 4;

    public int current_state; /* 用来获取当前的状态 , 包括冲刺，核心，保底和已完成   */
    public String average_score; /* 平均绩点 */
    public List<Language> language_score; /* 语言考试 */
    public String university; /* 本科学校 */
    public String major; /* 本科专业 */
    public Intension intension; /* 意向学校 */

    /* 意向实体类 */
    public class Intension {
        /**
         * Intension and Language are non-static inner classes, so new on them needs a
         * PickResultUserInfo instance.
         */
        public String degree;
        public String country;
        public String year;
        public String major;

        /**
         * Takes major first and country last, unlike the field order.
         */
        public Intension(String major, String year, String degree , String country ) {
            this.major = major;
            this.year = year;
            this.degree = degree;
            this.country = country;
        }
    }

    /* 语言考试实体类 */
    public class Language {
        public String name;
        public String key;
        public String value;

        /**
         * Argument order is key, name, value, while the fields list name first.
         */
        public Language(String key, String name, String value) {
            this.key = key;
            this.name = name;
            this.value = value;
        }
    }


    /**
     * yourBachelor fills university, yourunDergruate fills major and currentStep fills
     * current_state.
     */
    public PickResultUserInfo(String yourGpa, List<Language> language_score, String yourBachelor, String yourunDergruate, int currentStep, Intension intension) {
        this.average_score = yourGpa;
        this.language_score = language_score;
        this.university = yourBachelor;
        this.major = yourunDergruate;
        this.current_state = currentStep;
        this.intension = intension;
    }

}
