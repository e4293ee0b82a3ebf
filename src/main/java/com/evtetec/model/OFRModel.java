/*
 * Generic response envelope with a code, a message and data of type T. OK, SNS_UN_REGISTER and
 * TOKEN_INVALID name code values to compare against.
 */
package com.evtetec.model;

public final class OFRModel<T> {

	public static final int OK = 200;
	public static final int SNS_UN_REGISTER = 42100;
	public static final int TOKEN_INVALID = 41101;

	/** 错误码 */
	public int code;
	/** 错误描述 */
	public String message;
	/** 数据对象成员 */
	public T data;

}
