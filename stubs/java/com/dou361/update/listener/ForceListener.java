// Stand-in for the update library jjdxm_update 1.0.x (com.dou361.update.listener.ForceListener): told when the user
// cancels the update dialog, with whether the update was forced.
package com.dou361.update.listener;

public interface ForceListener {
    void onUserCancel(boolean isForceUpdate);
}
