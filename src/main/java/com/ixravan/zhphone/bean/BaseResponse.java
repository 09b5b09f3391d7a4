/*
 * Generic wrapper pairing a status code and message with a payload of type T.
 */
package com.ixravan.zhphone.bean;

public class BaseResponse<T> {

    public int code;
    public T data;
    public String msg;

}
