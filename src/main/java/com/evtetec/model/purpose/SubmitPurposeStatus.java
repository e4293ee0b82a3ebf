/*
 * Holds an int result code that can be compared with the four RESULT constants.
 * NEGATIVE_SUBMIT_CODE is kept separate from those codes.
 */
package com.evtetec.model.purpose;

public class SubmitPurposeStatus {
    public int result;
    public static final int RESULT_FAILE = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_EXISTED = 2;
    public static final int RESULT_EXCEED = 3;

    public static final int NEGATIVE_SUBMIT_CODE=210;

    public SubmitPurposeStatus(int result) {
        this.result = result;
    }
}
