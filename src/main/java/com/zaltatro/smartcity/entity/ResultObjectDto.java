/*
 * Gson target for a server answer with a status code, a message and one typed payload.
 */
package com.zaltatro.smartcity.entity;

/**
 * 服务器返回的单个对象
 */
public class ResultObjectDto<T> {
    private Integer status;
    private String msg;
    private T data;

    public Integer getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
