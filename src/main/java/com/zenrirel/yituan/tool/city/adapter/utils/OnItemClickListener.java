/*
 * Callback for a click and a long click on an item of type T, given the parent, the clicked view,
 * the item and its position.
 */
package com.zenrirel.yituan.tool.city.adapter.utils;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T t, int position);
    /**
     * Unlike onItemClick, this one returns a boolean to its caller.
     */
    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
