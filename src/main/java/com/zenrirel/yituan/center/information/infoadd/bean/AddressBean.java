package com.zenrirel.yituan.center.information.infoadd.bean;

import java.io.Serializable;

/**
 * Serializable so a whole address can be passed between components. Field names follow the sample
 * keys above.
 */
public class AddressBean implements Serializable{
    /**
     * ID : 1
     * City : 沈阳市
     * Phone :
     * Provinces : 辽宁省
     * Contact :
     * ContactPhone :
     * MinuteAddress :
     * District : 沈河区
     */

    public int ID;
    public String City;
    public String Phone;
    public String Provinces;
    public String Contact;
    public String ContactPhone;
    public String MinuteAddress;
    public String District;
    /**
     * isChecked is the only field not listed in the sample keys above.
     */
    public boolean isChecked;
}
