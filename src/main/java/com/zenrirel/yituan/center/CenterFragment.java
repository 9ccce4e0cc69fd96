/*
 * Shows the personal-center tab: either a login/register row or the stored account name, plus
 * entries for the account page, saved information, messages and a customer-service call. The
 * header toggle runs in initData and again in onMessage whenever a LoginBean is posted, so the two
 * branches must stay identical. The header depends on Site.readAccount(), while the gated entries
 * check Site.readGuid() and send the user to LoginActivity when it is empty. The service entry
 * goes through callPhoneWithPermission, which dials at once if CALL_PHONE is granted and otherwise
 * requests it; onRequestPermissionsResult dials on grant.
 */
package com.zenrirel.yituan.center;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.BaseFragment;
import com.zenrirel.yituan.base.OrderDialog;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.center.information.InforActivity;
import com.zenrirel.yituan.center.set.LoginActivity;
import com.zenrirel.yituan.center.set.MyAccountActivity;
import com.zenrirel.yituan.center.set.RegisterActivity;
import com.zenrirel.yituan.center.set.bean.LoginBean;
import com.zenrirel.yituan.center.set.notice.NoticeActivity;
import com.zenrirel.yituan.tool.ToasUtils;
import com.dou361.update.UpdateHelper;
import com.dou361.update.listener.UpdateListener;
import com.dou361.update.type.UpdateType;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CenterFragment extends BaseFragment {


    /**
     * Shared by every navigation branch in onClick; each click overwrites it before starting the
     * activity.
     */
    private Intent intent;
    private CircleImageView center_Head_portrait;
    private AutoRelativeLayout center_wallet_layout;
    private AutoRelativeLayout center_information_layout;
    private AutoRelativeLayout center_service_layout;
    private AutoRelativeLayout center_message_layout;
    private AutoRelativeLayout center_set_layout;
    private AutoRelativeLayout center_operation_layout;
    private AutoLinearLayout center_login_layout;
    private TextView center_name;
    private TextView center_login;
    private TextView center_register;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_center;
    }

    @Override
    protected void beforeInitView() {

        // Subscribes the fragment so that onMessage runs whenever a LoginBean is posted on the
        // default bus.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initView(View view) {
        center_login_layout = findViewByIdNoCast(R.id.center_login_layout);
        center_Head_portrait = findViewByIdNoCast(R.id.center_Head_portrait);
        center_wallet_layout = findViewByIdNoCast(R.id.center_wallet_layout);
        center_information_layout = findViewByIdNoCast(R.id.center_information_layout);
        center_service_layout = findViewByIdNoCast(R.id.center_service_layout);
        center_message_layout = findViewByIdNoCast(R.id.center_message_layout);
        center_set_layout = findViewByIdNoCast(R.id.center_set_layout);
        center_operation_layout = findViewByIdNoCast(R.id.center_operation_layout);
        center_login = findViewByIdNoCast(R.id.center_login);
        center_register = findViewByIdNoCast(R.id.center_register);
        center_name = findViewByIdNoCast(R.id.center_name);
        // Each listed view reports to onClick; the wallet, settings, operation and login-row views
        // have no case there and fall to default.
        setOnClick(center_login_layout, center_Head_portrait, center_wallet_layout,
                center_information_layout, center_service_layout, center_message_layout,
                center_set_layout, center_operation_layout, center_login, center_register);

    }

    @Override
    protected void initData() {
        // TextUtils.isEmpty treats both null and "" as logged out, which shows the login/register
        // row and hides the name.
        if (TextUtils.isEmpty(Site.readAccount())) {
            center_login_layout.setVisibility(View.VISIBLE);
            center_name.setVisibility(View.GONE);

        } else {
            center_login_layout.setVisibility(View.GONE);
            center_name.setVisibility(View.VISIBLE);
            center_name.setText(Site.readAccount());

        }


    }

    @Override
    public void onClick(View v) {


        // Views are told apart by resource id, so a view is handled only if its id has a case
        // below.
        switch (v.getId()) {
            case R.id.center_Head_portrait://头像


                // Without a stored guid the avatar opens login with startActivityForResult and
                // request code 0, unlike the information and message entries, which use plain
                // startActivity.
                if (TextUtils.isEmpty(Site.readGuid())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 0);

                } else {
                    intent = new Intent(getActivity(), MyAccountActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.center_login://登录
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.center_register://注册
                intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
                break;
            // Saved information is gated on the guid the same way as messages below; with no guid
            // the user goes to login instead of InforActivity.
            case R.id.center_information_layout://常用信息
                if (TextUtils.isEmpty(Site.readGuid())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), InforActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.center_service_layout://联系客服
                // The service entry either dials straight away or first asks for the CALL_PHONE
                // permission.
                callPhoneWithPermission();
                break;
            case R.id.center_message_layout://我的消息
                if (TextUtils.isEmpty(Site.readGuid())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), NoticeActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检测版本更新
     */
    private boolean isAutoUpdate;

    /**
     * Manual version check. isAutoUpdate is set to false first, so each outcome (no update, check
     * error, user cancel) shows a toast. It relies on UpdateConfig.initGet having configured the
     * URL and parser.
     */
    private void update() {
        isAutoUpdate = false;
        UpdateHelper.getInstance()
                .setUpdateType(UpdateType.checkupdate)
                .setDialogLayout(R.layout.custom_update_dialog)
                .setUpdateListener(new UpdateListener() {
                    @Override
                    public void noUpdate() {
                        // The toast appears only for a manual check; an automatic check would
                        // finish silently.
                        if (!isAutoUpdate) {
                            Toast.makeText(getActivity(), "已经是最新版本了", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCheckError(int erroCode, String errorMsg) {
                        // errorMsg from the library is appended to the message shown to the user.
                        if (!isAutoUpdate) {
                            Toast.makeText(getActivity(), "检测更新失败：" + errorMsg, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onUserCancel() {
                        if (!isAutoUpdate) {
                            Toast.makeText(getActivity(), "用户取消", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .check(getActivity());
    }


    /**
     * MAIN delivery keeps the view changes on the UI thread whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LoginBean bean) {
        // Repeats the initData toggle so the header follows a login change without recreating the
        // fragment; the bean's contents are not read, only the stored account.
        if (Site.readAccount().equals("")) {
            center_login_layout.setVisibility(View.VISIBLE);
            center_name.setVisibility(View.GONE);

        } else {
            center_login_layout.setVisibility(View.GONE);
            center_name.setVisibility(View.VISIBLE);
            center_name.setText(Site.readAccount());

        }

    }

    private OrderDialog dialog;


    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches it to know the
     * result belongs to the call request.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;//定义请求返回值

    /**
     * 拨打电话
     */
    private void callPhone() {

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                .parse("tel:" + "010-55550100"));
        // Starts the dialer in a new task instead of on top of this activity's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //在新任务中启动
        startActivity(intent);
    }

    /**
     * android 6.0 拨打电话申请权限
     */

    @TargetApi(Build.VERSION_CODES.M)
    private void callPhoneWithPermission() {
        // If the permission is already granted, the method skips straight to callPhone at the end.
        int hasCallPhonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            // When shouldShowRequestPermissionRationale is false (first request, or asking has
            // been turned off), a confirm dialog shows the number, and the request is made only if
            // the user taps 拨打; when it is true, the request is made directly below.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                showMessageOKCancel("您是否需要拨打电话：010-55550100",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //申请拨打电话权限
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                // Return so that callPhone is not reached before the user answers; dialing
                // continues in onRequestPermissionsResult.
                return;
            }
            //申请拨打电话权限
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_PERMISSIONS);
            // As above, the call now waits for onRequestPermissionsResult.
            return;
        }
        callPhone();
    }

    /**
     * 弹出确定框
     *
     * @param message
     * @param okListener
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // The negative button has a null listener, so 取消 only dismisses the dialog and no
        // permission is requested.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("拨打", okListener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults array is treated like a denial, so the failure toast shows
                // and no call is made.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    callPhone();

                } else {
                    ToasUtils.newInstance("获取权限失败").tosasCenterShort();
                }
                break;
            default:
                // Other request codes go to the base implementation.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
