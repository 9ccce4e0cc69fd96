/*
 * Turns the first character of a label into the section header of the indexed city list.
 */
package com.zenrirel.yituan.tool.cityList.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    /**
     * 根据首字符取索引分组标题：字母转大写，"1"为热门，其余为最近
     */
    public static String getFirstLetter(String str) {
        String header;
        if (TextUtils.isEmpty(str)) {
            header = "最近";
        } else {
            // Only the first character is tested, so "beijing" gives "B" and "1abc" gives the hot
            // header.
            header =  str.substring(0, 1);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            //判断提取出来的首字符是否是字母
            if (pattern.matcher(header).matches()) {
                header = header.toUpperCase();
            } else if("0".equals(header)){
                header = "最近";
            } else if("1".equals(header)){
                header = "热门";
            } else {
                header = "最近";
            }
        }
        return header;
    }
}
