// Stand-in for AutoLayout 1.4.x (com.zhy.autolayout.config.AutoLayoutConifg): the design size from the manifest
// meta-data design_width/design_height and the screen size from the display metrics.
package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class AutoLayoutConifg {
    private static final String KEY_DESIGN_WIDTH = "design_width";
    private static final String KEY_DESIGN_HEIGHT = "design_height";
    private static final AutoLayoutConifg sInstance = new AutoLayoutConifg();

    private int mScreenWidth;
    private int mScreenHeight;
    private int mDesignWidth;
    private int mDesignHeight;

    public static AutoLayoutConifg getInstance() {
        return sInstance;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getDesignWidth() {
        return mDesignWidth;
    }

    public int getDesignHeight() {
        return mDesignHeight;
    }

    public void checkParams() {
        if (mDesignHeight <= 0 || mDesignWidth <= 0) {
            throw new RuntimeException("you must set " + KEY_DESIGN_WIDTH + " and " + KEY_DESIGN_HEIGHT
                    + "  in your manifest file.");
        }
    }

    public void init(Context context) {
        if (mDesignWidth <= 0 || mDesignHeight <= 0) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    mDesignWidth = info.metaData.getInt(KEY_DESIGN_WIDTH);
                    mDesignHeight = info.metaData.getInt(KEY_DESIGN_HEIGHT);
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("you must set " + KEY_DESIGN_WIDTH + " and " + KEY_DESIGN_HEIGHT
                        + "  in your manifest file.", e);
            }
        }
        // The screen size is the app's display metrics only; the library's useDeviceSize option,
        // which counts the navigation bar in, has no counterpart in this stub.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }
}
