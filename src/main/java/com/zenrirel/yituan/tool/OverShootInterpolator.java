package com.zenrirel.yituan.tool;

import android.animation.TimeInterpolator;

/**
 * 回弹插值器（与 android.view.animation.OvershootInterpolator 相同的曲线）
 */
public class OverShootInterpolator implements TimeInterpolator {
    private final float mTension;

    public OverShootInterpolator() {
        mTension = 2.0f;
    }

    public OverShootInterpolator(float tension) {
        mTension = tension;
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((mTension + 1) * t + mTension) + 1.0f;
    }
}
