/*
 * Shows the stored phone, account name and email, opens AlterNameActivity with a type code for
 * each editable row, and logs out after confirmation. initData fills the three text views from
 * Site; it runs again whenever an activity result comes back and whenever a LoginBean event
 * arrives over EventBus. Logout posts a LoginBean, sets YTApplication's Order to -1, calls
 * Site.Exit() and finishes.
 */
package com.zenrirel.yituan.center.set;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.MyDialog;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.center.set.bean.LoginBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAccountActivity extends BaseActivity {
    private TextView emailTv,nameTv,phoneTv;
    private Button button;
    private RelativeLayout my_touxiang_layout,ma_phone_layout,my_email_layout,my_password_layout,
            my_name_layout;
    private Intent intent;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    public void beforeInitView() {
        // Registration makes onMessage receive LoginBean events; onDestroy and onBackPressed both
        // unregister.
        EventBus.getDefault().register(this);
        AppManager.getAppManager().addActivity(this);
        getToolbarTitle().setText("我的账户");
        isShowBacking();
    }


    @Override
    public void initView() {
        phoneTv=findViewByIdNoCast(R.id.my_phone);
        emailTv=findViewByIdNoCast(R.id.my_email);
        nameTv=findViewByIdNoCast(R.id.my_name);
        button=findViewByIdNoCast(R.id.Log_out_btn);
        my_touxiang_layout=findViewByIdNoCast(R.id.my_touxiang_layout);
        ma_phone_layout=findViewByIdNoCast(R.id.my_phone_layout);
        my_email_layout=findViewByIdNoCast(R.id.my_email_layout);
        my_name_layout=findViewByIdNoCast(R.id.my_name_layout);
        my_password_layout=findViewByIdNoCast(R.id.my_password_layout);
        button=findViewByIdNoCast(R.id.Log_out_btn);
        setOnClick(
                button,my_touxiang_layout,ma_phone_layout,
                my_email_layout, my_password_layout,my_name_layout
        );

    }

    @Override
    public void initData() {
        // Only the phone is masked through showPass; name and email are shown as stored.
        phoneTv.setText(showPass(Site.readPhone()));
        nameTv.setText(Site.readAccount());
        emailTv.setText(Site.readEmail());

    }

    // 手机号只显示首尾两位，中间用*代替
    private String showPass(String phone) {
        // Keeps the first and last characters and turns every other one into '*', so "12345678901"
        // becomes "1*********1" and "abc" becomes "a*c"; strings shorter than 3 come back
        // unchanged, and phone must not be null because length() is called on it.
        if (phone.length()>=3){
            char[] c= phone.toCharArray();
            for (int i = 0; i < c.length; i++) {
                if (i==0||i==c.length-1){
                    //不变
                }else {
                    c[i]='*';
                }
            }
            return new String(c);
        }else {
            return phone;
        }

    }

    @Override
    public void onClick(View v) {
        // Types 2 (phone) and 5 (password) open AlterNameActivity with startActivity, while 3
        // (email) and 4 (name) use startActivityForResult with the type as request code, so only
        // the latter two come back through onActivityResult.
        switch (v.getId()){
            case R.id.my_phone_layout:
                intent=new Intent(this,AlterNameActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.my_email_layout:
                intent=new Intent(this,AlterNameActivity.class);
                intent.putExtra("type",3);
                startActivityForResult(intent,3);
                break;
            case R.id.my_name_layout:
                intent=new Intent(this,AlterNameActivity.class);
                intent.putExtra("type",4);
                startActivityForResult(intent,4);
                break;
            case R.id.my_password_layout:
                //修改密码
                intent=new Intent(this,AlterNameActivity.class);
                intent.putExtra("type",5);
                startActivity(intent);
                break;
            case R.id.Log_out_btn:
                //退出登录
                MyDialog myDialog= new MyDialog("温馨提示,确定要退出登录吗?", new MyDialog.OK() {
                    @Override
                    public void doOk() {
                        // This post also reaches this activity's own onMessage, which reruns
                        // initData.
                        EventBus.getDefault().post(new LoginBean());
                        YTApplication.newInstance().Order=-1;//登录取消
                        Site.Exit();
                        finish();
                    }
                });myDialog.show(getFragmentManager(),"Login");

                break;
        }
    }
    /**
     * Any LoginBean, including the one posted at logout, reloads the three fields from Site on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LoginBean object) {
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for every request and result code, so returning from the email or name editor
        // redisplays Site's values even when the edit was cancelled.
        initData();
    }
}
