/*
 * Subclass of the platform overshoot interpolator that adds nothing; each constructor calls the
 * matching parent constructor.
 */
package com.zenrirel.yituan.tool;

import android.view.animation.OvershootInterpolator;

/**
 * 回弹插值器（即 android.view.animation.OvershootInterpolator）
 */
public class OverShootInterpolator extends OvershootInterpolator {

    public OverShootInterpolator() {
    }

    public OverShootInterpolator(float tension) {
        super(tension);
    }
}
