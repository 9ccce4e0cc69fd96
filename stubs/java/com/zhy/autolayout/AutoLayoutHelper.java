// Stand-in for AutoLayout 1.4.x (com.zhy.autolayout.AutoLayoutHelper): what the Auto* layouts share. Children's
// sizes, margins, paddings and text sizes written in px in XML are design px; before each measure they are
// recomputed for the screen from the stored design values.
package com.zhy.autolayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.config.AutoLayoutConifg;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Only these thirteen platform attributes are scaled here; AutoLayout also scales min and max
 * width and height and honours its own layout_auto_basewidth and layout_auto_baseheight
 * attributes, which this stub ignores.
 */
public class AutoLayoutHelper {
    /** Sorted by attribute id, as obtainStyledAttributes requires. */
    private static final int[] ATTRS = {
            android.R.attr.textSize,
            android.R.attr.padding,
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingRight,
            android.R.attr.paddingBottom,
            android.R.attr.layout_width,
            android.R.attr.layout_height,
            android.R.attr.layout_margin,
            android.R.attr.layout_marginLeft,
            android.R.attr.layout_marginTop,
            android.R.attr.layout_marginRight,
            android.R.attr.layout_marginBottom
    };
    private static final int TEXT_SIZE = 0, PADDING = 1, PADDING_LEFT = 2, PADDING_TOP = 3, PADDING_RIGHT = 4,
            PADDING_BOTTOM = 5, WIDTH = 6, HEIGHT = 7, MARGIN = 8, MARGIN_LEFT = 9, MARGIN_TOP = 10,
            MARGIN_RIGHT = 11, MARGIN_BOTTOM = 12;

    private final ViewGroup mHost;
    /** The design px per attribute (-1 where not given in px) of the LayoutParams the host made from XML. */
    private final Map<ViewGroup.LayoutParams, int[]> mInfo = new WeakHashMap<>();

    public AutoLayoutHelper(ViewGroup host) {
        mHost = host;
        AutoLayoutConifg.getInstance().init(host.getContext());
    }

    /** Keeps the design px of the XML attributes for the params that the host made from them. */
    public <T extends ViewGroup.LayoutParams> T keep(T params, AttributeSet attrs) {
        mInfo.put(params, getAutoLayoutInfo(mHost.getContext(), attrs));
        return params;
    }

    private static int[] getAutoLayoutInfo(Context context, AttributeSet attrs) {
        int[] info = new int[ATTRS.length];
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        for (int i = 0; i < ATTRS.length; i++) {
            TypedValue value = array.peekValue(i);
            info[i] = value != null && value.type == TypedValue.TYPE_DIMENSION
                    && value.getComplexUnit() == TypedValue.COMPLEX_UNIT_PX
                    ? (int) TypedValue.complexToFloat(value.data) : -1;
        }
        array.recycle();
        return info;
    }

    public void adjustChildren() {
        AutoLayoutConifg.getInstance().checkParams();
        for (int i = 0, n = mHost.getChildCount(); i < n; i++) {
            View view = mHost.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int[] info = mInfo.get(params);
            if (info != null) {
                apply(view, params, info);
            }
        }
    }

    private static void apply(View view, ViewGroup.LayoutParams params, int[] info) {
        if (info[WIDTH] >= 0) params.width = AutoUtils.getPercentWidthSizeBigger(info[WIDTH]);
        if (info[HEIGHT] >= 0) params.height = AutoUtils.getPercentHeightSizeBigger(info[HEIGHT]);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
            int left = pick(info, MARGIN_LEFT), top = pick(info, MARGIN_TOP);
            int right = pick(info, MARGIN_RIGHT), bottom = pick(info, MARGIN_BOTTOM);
            if (left >= 0) lp.leftMargin = AutoUtils.getPercentWidthSizeBigger(left);
            if (top >= 0) lp.topMargin = AutoUtils.getPercentHeightSizeBigger(top);
            if (right >= 0) lp.rightMargin = AutoUtils.getPercentWidthSizeBigger(right);
            if (bottom >= 0) lp.bottomMargin = AutoUtils.getPercentHeightSizeBigger(bottom);
        }
        int left = pick(info, PADDING_LEFT), top = pick(info, PADDING_TOP);
        int right = pick(info, PADDING_RIGHT), bottom = pick(info, PADDING_BOTTOM);
        if (left >= 0 || top >= 0 || right >= 0 || bottom >= 0) {
            view.setPadding(left >= 0 ? AutoUtils.getPercentWidthSizeBigger(left) : view.getPaddingLeft(),
                    top >= 0 ? AutoUtils.getPercentHeightSizeBigger(top) : view.getPaddingTop(),
                    right >= 0 ? AutoUtils.getPercentWidthSizeBigger(right) : view.getPaddingRight(),
                    bottom >= 0 ? AutoUtils.getPercentHeightSizeBigger(bottom) : view.getPaddingBottom());
        }
        if (info[TEXT_SIZE] >= 0 && view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AutoUtils.getPercentHeightSizeBigger(info[TEXT_SIZE]));
        }
    }

    /** A side value: its own attribute, else the all-sides layout_margin / padding. */
    private static int pick(int[] info, int index) {
        if (info[index] >= 0) return info[index];
        return index >= MARGIN_LEFT ? info[MARGIN] : info[PADDING];
    }
}
