/*
 * Checks an ID number in a fixed order and returns the message of the first failing check, or ""
 * when all pass: length, digits, birthday, region prefix, then the check character for
 * 18-character numbers.
 */
package com.zenrirel.yituan.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验：18位（含校验码）和15位旧号码
 */
public class IDCard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    /**
     * @return 号码有效时返回 ""，否则返回错误信息
     */
    public static String IDCardValidate(String idNumber) {
        if (idNumber == null || !(idNumber.length() == 15 || idNumber.length() == 18)) {
            return "身份证号码长度应该为15位或18位。";
        }
        // The 18th character may be a letter, so only the first 17 must be digits; checking digits
        // first means parseInt and the char arithmetic below only ever see digits.
        String body = idNumber.length() == 18 ? idNumber.substring(0, 17) : idNumber;
        if (!body.matches("\\d+")) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
        }
        // A 15-digit number holds a two-digit year read as 19xx: "800101" at positions 6 to 11
        // becomes "19800101".
        String birthday = idNumber.length() == 18 ? body.substring(6, 14) : "19" + body.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects dates such as "19990230" instead of rolling them into March.
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            if (date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
                return "身份证生日不在有效范围。";
            }
        } catch (ParseException e) {
            return "身份证生日无效。";
        }
        // Commas on both sides mean only a whole two-digit code matches.
        if (!PROVINCES.contains("," + body.substring(0, 2) + ",")) {
            return "身份证地区编码错误。";
        }
        if (idNumber.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            // The weighted digit sum mod 11 indexes the check character: a remainder of 2 requires
            // "X", and the comparison is case-sensitive.
            if (CHECK_CODES.charAt(sum % 11) != idNumber.charAt(17)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
