/*
 * Click listener that forwards a click to onNoDoubleClick only when more than 1000 ms have passed
 * since the last forwarded click.
 */
package com.zenrirel.yituan.tool;

import android.view.View;

/**
 * 防止重复点击：两次点击间隔不足1秒时忽略后一次
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The gap is measured from the last accepted click, so ignored taps do not extend the
        // window; a gap of exactly 1000 ms is still ignored.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
