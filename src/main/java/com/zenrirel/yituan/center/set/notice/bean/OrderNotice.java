/*
 * Carries the unread notice count together with the newest notice's time and title, all as public
 * fields.
 */
package com.zenrirel.yituan.center.set.notice.bean;

public class OrderNotice {
    public int UnreadCount;
    public String NewestTime;// 时间
    public String NewestNotice;//标题
}
