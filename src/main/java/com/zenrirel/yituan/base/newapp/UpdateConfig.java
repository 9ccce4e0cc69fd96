/*
 * Sets up the update library to fetch the version endpoint with a GET request and to turn its JSON
 * reply into the library's Update object. The custom parser reads the body into UpResponse and
 * takes the nested UpdateBean. It copies the download URL, version name, release notes and a
 * numeric version code into Update. A reply without Data yields null instead of an Update.
 */
package com.zenrirel.yituan.base.newapp;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.dou361.update.ParseData;
import com.dou361.update.UpdateHelper;
import com.dou361.update.bean.Update;
import com.dou361.update.type.RequestType;
import com.google.gson.Gson;

/**
 * 更新的配置
 */

public class UpdateConfig {

    /**
     * Read from the update.check system property, falling back to the built-in address when the
     * property is unset.
     */
    private static String checkUrl = System.getProperty("update.check", "http://203.0.113.10:8008/api/Basic/Version?RequestID=123");

    /**
     * Must run before UpdateHelper.getInstance() is used for a check, such as
     * CenterFragment.update, because the URL and parser that check depends on are set here.
     */
    public static void initGet(Context context) {
        UpdateHelper.init(context);
        UpdateHelper.getInstance().setMethod(RequestType.get).setCheckUrl(checkUrl).
                setClearCustomLayoutSetting().
                setCheckJsonParser(new ParseData() {
                    @Override
                    public Update parse(String httpResponse) {
                        LogUtils.e(httpResponse);
                        Gson gson = new Gson();
                        UpResponse response = gson.fromJson(httpResponse,UpResponse.class);
                        if (response.Data == null) {
                            return null;
                        }
                        UpdateBean bean = response.Data.Version;

                        // The version code is the leading digits of the last dot-separated part:
                        // "1.2.15beta" gives "15beta", the regex strips from the first non-digit
                        // to the end, and the result is 15; with no dot the whole string is used;
                        // a last part that starts with a non-digit leaves "" and parseInt throws
                        // NumberFormatException.
                        Update update = new Update();

                        //设置更新地址
                        update.setUpdateUrl(bean.DownloadUrl);
                        //设置版本号，取版本名称最后一段开头的数字
                        update.setVersionCode(Integer.parseInt(bean.AndroidVersion.substring(bean.AndroidVersion.lastIndexOf(".")+1).replaceAll("\\D.*", "")));
                        //设置apk的大小
                        update.setApkSize(4444);
                        //设置版本号名称
                        update.setVersionName(bean.AndroidVersion);
                        //设置升级内容
                        update.setUpdateContent(bean.Content);
                        //设置服务器是否为强制更新
                        update.setForce(false);
                        LogUtils.e(update);

                        return update;
                    }
                });
    }
}
