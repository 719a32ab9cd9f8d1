/*
 * Gson target for a server answer carrying a status code and a list of items.
 */
package com.zaltatro.smartcity.entity;

import java.util.List;

/**
 * 服务器返回的列表
 */
public class ResultListDto<T> {
    private Integer status;
    private List<T> data;

    public Integer getStatus() {
        return status;
    }

    public List<T> getData() {
        return data;
    }
}
