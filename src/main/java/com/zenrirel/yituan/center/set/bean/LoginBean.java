/*
 * A plain record of account fields; because it is Serializable, it can be passed as an Intent or
 * Bundle extra.
 */
package com.zenrirel.yituan.center.set.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {

    public String Guid;
    public String Email;
    public String HeadImg;
    public String Phone;
    public String PassWord;
    public String Status;
    public String QQ;
    public String Account;
    public String type;
}
