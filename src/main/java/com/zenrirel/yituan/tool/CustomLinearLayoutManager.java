/*
 * Vertical LinearLayoutManager whose RecyclerView never scrolls vertically on its own.
 */
package com.zenrirel.yituan.tool;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 自身不滚动的竖直LinearLayoutManager，列表随外层ScrollView一起滚动
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context, int x) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false lets the enclosing ScrollView handle vertical drags instead of the list.
        return false;
    }
}
