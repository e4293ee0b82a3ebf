/*
 * Generic response envelope holding a result code, a typed payload and a message.
 */
package com.evtetec.offer.app.model;

import java.io.Serializable;

/**
 * 服务器返回数据模型
 */
public final class OFRModel<T> implements Serializable {
    public int code;
    public T data;
    public String message;
}
