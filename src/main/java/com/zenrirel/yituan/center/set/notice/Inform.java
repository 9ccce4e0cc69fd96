package com.zenrirel.yituan.center.set.notice;

public class Inform {
    /**
     * ID : 123
     * AccountGuid : sdasda-sadas
     * NoticeType : 1
     * NoticeContent : 1
     * CreateTime : 1999-01-02 03:04:05
     * IsDelete : true
     * IsRead : true
     */

    public String ID;
    public String AccountGuid;
    public String NoticeType;
    public String NoticeContent;
    public String CreateTime;
    public boolean IsDelete;
    public boolean IsRead;

}
