/*
 * Whole-string checks against two precompiled patterns; null input returns false.
 */
package com.zenrirel.yituan.tool;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class Regular {
    /**
     * "1", then a digit from 3 to 9, then nine more digits: exactly 11 digits.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Needs at least one dot after the @ and a final label of two or more letters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 手机号码：11位，1开头
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 邮箱
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
