/*
 * Shows a toast for any number of milliseconds. It re-shows a LENGTH_LONG toast every LONG_MS and
 * cancels it once the time left is no longer above LONG_MS.
 */
package com.zenrirel.yituan.base;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可自定义显示时长（毫秒）的Toast
 */
public class MyToast {
    private static final int LONG_MS = 3000;
    private final Toast toast;
    private final int duration;
    /**
     * Bound to the main looper, so re-shows and the cancel run on the UI thread whichever thread
     * called show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MyToast(CharSequence text, int duration) {
        this.toast = Toast.makeText(YTApplication.getContext(), text, Toast.LENGTH_LONG);
        this.duration = duration;
    }

    public static MyToast makeText(CharSequence text, int duration) {
        return new MyToast(text, duration);
    }

    public void show() {
        showFor(duration);
    }

    /**
     * Example: a duration of 7000 shows at 0, shows again at 3000 with 4000 left, shows again at
     * 6000 with 1000 left, and cancels at 7000. A duration of zero or less cancels right after the
     * first show.
     */
    private void showFor(final int left) {
        toast.show();
        if (left > LONG_MS) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFor(left - LONG_MS);
                }
            }, LONG_MS);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, left);
        }
    }
}
