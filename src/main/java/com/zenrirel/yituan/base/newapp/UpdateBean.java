/*
 * Holds the per-platform version strings, release notes and download link.
 */
package com.zenrirel.yituan.base.newapp;

public class UpdateBean{
    public String IOSVersion;
    public String AndroidVersion;
    public String Content;
    public String DownloadUrl;
}
