/*
 * Holds a submit result code, with constants for failure, success, already added and over the
 * template limit. The constructor stores any int without checking it against these constants.
 */
package com.evtetec.offer.purpose.model;

public class SubmitPurposeStatus {
    public static final int RESULT_FAILE = 0;//失败
    public static final int RESULT_SUCCESS = 1;//成功
    public static final int RESULT_EXISTED = 2;//已添加
    public static final int RESULT_EXCEED = 3;//超过感兴趣模板上限制

    public static final int NEGATIVE_SUBMIT_CODE = 210;
    public int result;

    public SubmitPurposeStatus(int result) {
        this.result = result;
    }
}
