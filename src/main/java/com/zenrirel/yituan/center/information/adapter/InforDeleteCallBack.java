/*
 * Receives the adapter position of the row whose delete view was tapped.
 */
package com.zenrirel.yituan.center.information.adapter;

public interface InforDeleteCallBack {
    void delete(int position);
}
