/*
 * Wraps one message and shows it as a short toast in the centre of the screen, using the
 * application context so no activity is needed.
 */
package com.zenrirel.yituan.tool;

import android.view.Gravity;
import android.widget.Toast;

import com.zenrirel.yituan.base.YTApplication;

/**
 * 居中显示的Toast
 */
public class ToasUtils {
    private String msg;

    private ToasUtils(String msg) {
        this.msg = msg;
    }

    public static ToasUtils newInstance(String msg) {
        return new ToasUtils(msg);
    }

    public void tosasCenterShort() {
        // A null message shows as an empty toast.
        Toast toast = Toast.makeText(YTApplication.getContext(), msg == null ? "" : msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
