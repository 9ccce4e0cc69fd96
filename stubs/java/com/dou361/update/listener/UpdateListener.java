// Stand-in for the update library jjdxm_update 1.0.x (com.dou361.update.listener.UpdateListener): outcomes of a
// user-asked check (main thread).
package com.dou361.update.listener;

public abstract class UpdateListener {

    public abstract void noUpdate();

    public abstract void onCheckError(int code, String errorMsg);

    public void onUserCancel() {
    }
}
