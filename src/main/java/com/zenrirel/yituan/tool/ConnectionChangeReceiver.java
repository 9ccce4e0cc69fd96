/*
 * On each connectivity broadcast, shows a short centered toast when no active network is connected
 * and stays silent otherwise, so a restored connection produces no message.
 */
package com.zenrirel.yituan.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态变化监听：断网时提示用户
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            ToasUtils.newInstance("网络连接不可用，请检查网络设置").tosasCenterShort();
        }
    }
}
