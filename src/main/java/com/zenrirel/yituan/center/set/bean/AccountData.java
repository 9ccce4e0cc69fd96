/*
 * Holds one LoginBean in the field Account and has no behavior of its own.
 */
package com.zenrirel.yituan.center.set.bean;

public class AccountData {

    public  LoginBean Account;
}
