// Stand-in for the update library jjdxm_update 1.0.x (com.dou361.update.bean.Update): what the check answer offers.
package com.dou361.update.bean;

import java.io.Serializable;

public class Update implements Serializable {
    private String updateUrl;
    private int versionCode;
    private long apkSize;
    private String versionName;
    private String updateContent;
    private boolean force;

    public Update() {
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
