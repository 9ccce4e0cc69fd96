/*
 * Holds one order-notice summary in a public field named after its type.
 */
package com.zenrirel.yituan.center.set.notice.bean;

public class NoticeData {
    public OrderNotice OrderNotice;
}
