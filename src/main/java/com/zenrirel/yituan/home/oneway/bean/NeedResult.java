/*
 * Wrapper whose PolicyDetails field holds one policy's NeedData.
 */
package com.zenrirel.yituan.home.oneway.bean;

/**
 * 查看指定政策详情实体类
 */

public class NeedResult {
    public NeedData PolicyDetails;

}
