/*
 * Drives the left drawer menu: a header that shows either the login and register entries or the
 * saved account name, plus rows that open booking screens. onMessage picks the header state from
 * Site.readAccount. initData calls it once with null to set the first state, and later LoginBean
 * events on the main thread refresh it. The EventBus subscription runs from beforeInitView to
 * onDestroyView. update() runs a manual version check that reports each outcome with a toast.
 */
package com.zenrirel.yituan;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrirel.yituan.base.BaseFragment;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.center.set.LoginActivity;
import com.zenrirel.yituan.center.set.MyAccountActivity;
import com.zenrirel.yituan.center.set.RegisterActivity;
import com.zenrirel.yituan.center.set.bean.LoginBean;
import com.zenrirel.yituan.home.flightcustom.AirSearchActivity;
import com.zenrirel.yituan.home.hot.HotActivity;
import com.dou361.update.UpdateHelper;
import com.dou361.update.listener.UpdateListener;
import com.dou361.update.type.UpdateType;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 左菜单
 */


public class MenuLeftFragment extends BaseFragment {
    private ImageView left_Head_portrait;
    private AutoLinearLayout left_login_layout;
    private TextView left_login, left_name, left_register;
    private Intent intent;
    private AutoRelativeLayout left_go_layout, left_hot_layout, left_search_layout, left_message_layout, left_operation_layout;
    /**
     * Controls the toasts in update(); update() sets it to false before each check.
     */
    private boolean isAutoUpdate;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_left;
    }

    @Override
    protected void beforeInitView() {
        // Subscribes this fragment to the LoginBean events handled by onMessage.
        EventBus.getDefault().register(this);//注册EventBus
    }

    @Override
    protected void initView(View mContentView) {
        //头像
        left_Head_portrait = findViewByIdNoCast(R.id.left_Head_portrait);
        //未登陆布局
        left_login_layout = findViewByIdNoCast(R.id.left_login_layout);
        //登陆
        left_login = findViewByIdNoCast(R.id.left_login);
        //注册
        left_register = findViewByIdNoCast(R.id.left_register);
        //已登陆布局
        left_name = findViewByIdNoCast(R.id.left_name);
        //布局：出国机票
        left_go_layout = findViewByIdNoCast(R.id.left_go_layout);
        //布局：特价机票
        left_hot_layout = findViewByIdNoCast(R.id.left_hot_layout);
        //布局：低价查询
        left_search_layout = findViewByIdNoCast(R.id.left_search_layout);
        //布局：消息中心
        left_message_layout = findViewByIdNoCast(R.id.left_message_layout);
        //布局：运营中心
        left_operation_layout = findViewByIdNoCast(R.id.left_operation_layout);
        // The avatar, the login and register entries and all five rows share this fragment's
        // onClick.
        setOnClick(left_Head_portrait, left_login, left_register, left_go_layout, left_hot_layout, left_search_layout, left_message_layout,
                left_operation_layout);
    }

    @Override
    protected void initData() {
        // onMessage ignores its argument, so passing null just applies the current login state to
        // the header.
        onMessage(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_Head_portrait:
                // With no guid, the avatar opens login for a result; with one, it opens the
                // account screen.
                if (TextUtils.isEmpty(Site.readGuid())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    intent = new Intent(getActivity(), MyAccountActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.left_login:
                intent = new Intent(getActivity(), LoginActivity.class);
                // Both login entries use request code 0.
                startActivityForResult(intent, 0);
                break;
            case R.id.left_register:
                intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.left_hot_layout:
                intent = new Intent(getActivity(), HotActivity.class);
                startActivity(intent);
                break;
            case R.id.left_search_layout:
                intent = new Intent(getActivity(), AirSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 手动更新
     */
    private void update() {
        // Reset on each manual check, so every one of the three outcomes below shows a toast.
        isAutoUpdate = false;//手动更新
        UpdateHelper.getInstance()
                .setUpdateType(UpdateType.checkupdate)
                .setDialogLayout(R.layout.custom_update_dialog)
                .setUpdateListener(new UpdateListener() {
                    @Override
                    public void noUpdate() {
                        //没有更新
                        if (!isAutoUpdate)
                            Toast.makeText(getActivity(), "已经是最新版本了", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCheckError(int code, String errorMsg) {
                        //获取最新的版本失败
                        if (!isAutoUpdate)
                            Toast.makeText(getActivity(), "检测更新失败：" + errorMsg, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onUserCancel() {
                        //用户取消
                        if (!isAutoUpdate)
                            Toast.makeText(getActivity(), "用户取消", Toast.LENGTH_LONG).show();
                    }
                })
                .check(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LoginBean bean) {
        // The header depends only on the saved account: an empty account shows the login and
        // register layout, and anything else shows the name.
        if (Site.readAccount().equals("")) {
            left_login_layout.setVisibility(View.VISIBLE);
            left_name.setVisibility(View.GONE);
        } else {
            left_login_layout.setVisibility(View.GONE);
            left_name.setVisibility(View.VISIBLE);
            left_name.setText(Site.readAccount());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in beforeInitView, which runs each time the view is made.
        EventBus.getDefault().unregister(this);//解注册EventBus
    }


}
