/*
 * Holds one saved contact: an ID, name, phone numbers, email, a linkman flag and an isChecked
 * flag, all public fields with no behaviour.
 */
package com.zenrirel.yituan.center.information.infoadd.bean;

import java.io.Serializable;

public class ContactBean implements Serializable{
    /**
     * ContactEmail :
     * ContactPhone :
     * IsLinKman : false
     * Phone :
     */

    public String ContactEmail;
    public String ContactPhone;
    public boolean IsLinKman;
    public String Phone;
    public int ID;
    public String Contact;
    public boolean isChecked;

}
