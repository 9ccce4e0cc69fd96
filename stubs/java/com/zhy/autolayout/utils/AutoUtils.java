// Stand-in for AutoLayout 1.4.x (com.zhy.autolayout.utils.AutoUtils): rescales design px to the screen
// (widths by screenWidth/designWidth, heights by screenHeight/designHeight, rounded up).
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Map;
import java.util.WeakHashMap;

public class AutoUtils {
    /** Views already scaled: a view is scaled once, so rebinding a recycled row does not grow it again. */
    private static final Map<View, Boolean> sAutoSized = new WeakHashMap<>();

    /** Scales the view's positive layout width and height (MATCH_PARENT / WRAP_CONTENT stay). */
    public static void autoSize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || sAutoSized.containsKey(view)) return;
        sAutoSized.put(view, Boolean.TRUE);
        AutoLayoutConifg.getInstance().init(view.getContext());
        if (lp.width > 0) lp.width = getPercentWidthSizeBigger(lp.width);
        if (lp.height > 0) lp.height = getPercentHeightSizeBigger(lp.height);
        view.setLayoutParams(lp);
    }

    public static int getPercentWidthSizeBigger(int val) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        config.checkParams();
        int res = val * config.getScreenWidth();
        return res % config.getDesignWidth() == 0 ? res / config.getDesignWidth() : res / config.getDesignWidth() + 1;
    }

    public static int getPercentHeightSizeBigger(int val) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        config.checkParams();
        int res = val * config.getScreenHeight();
        return res % config.getDesignHeight() == 0 ? res / config.getDesignHeight() : res / config.getDesignHeight() + 1;
    }
}
