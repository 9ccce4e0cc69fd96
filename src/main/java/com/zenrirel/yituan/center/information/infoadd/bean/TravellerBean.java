/*
 * Holds one traveller record: ID, AccountGuid, card ID and type, passenger type, name, phone,
 * ticket and an isChecked flag. The only constructor takes type, so every instance is created with
 * that field set.
 */
package com.zenrirel.yituan.center.information.infoadd.bean;

import java.io.Serializable;

public class TravellerBean implements Serializable{
    /**
     * ID : 2
     * AccountGuid :
     * PsgerCardID :
     * PsgerCardType :
     * PsgerType : 1
     * PsgerName : 张三
     * PsgerPhone :
     */
    public int type;
    public TravellerBean(int type){
        this.type=type;
    }

    public int ID;
    public String AccountGuid;
    public String PsgerCardID;
    public String PsgerCardType;
    public int PsgerType;
    public String PsgerName;
    public String PsgerPhone;
    public boolean isChecked;
    public String ticket;
}
