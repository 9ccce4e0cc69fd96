/*
 * Registration screen where the user enters a phone number, a password twice and a verification
 * code, and the screen drives up to three chained POST requests. Asking for a code first checks
 * the number with the server, and an SMS code is requested only when the number is not yet
 * registered. A successful send starts a 60-second countdown on the code button. Registering
 * validates the agreement box, the phone format and the passwords locally before posting, then
 * reopens the login screen on success. The activity registers with AppManager on setup and goes
 * through AppManager again on destroy or back, and a tap outside the focused text field hides the
 * keyboard.
 */
package com.zenrirel.yituan.center.set;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AllData;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.tool.Regular;
import com.zenrirel.yituan.tool.TimeCountUtil;
import com.zenrirel.yituan.tool.ToasUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends BaseActivity {

    private Button register_obtaincode, register_button;//获取验证码/注册
    private TextView textView;//修改文字
    private EditText register_edphone, register_edPass, register_edPassTwo, register_edVerification;
    private TimeCountUtil timeCountUtil;//点击后60秒再次点击的工具类
    private CheckBox register_xieyiqueren;//注册协议checkbox
    /**
     * Holds the intent built after a successful registration to open the login screen.
     */
    private Intent intent;
    private boolean isCan;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void beforeInitView() {
        // Added here so that onDestroy, onBackPressed and other screens can reach this activity
        // through AppManager.
        AppManager.getAppManager().addActivity(this);
        getToolbarTitle().setText("注册");
        // The toolbar subtitle acts as a "登录" link; initView registers it for clicks, and clicking
        // it only finishes this screen.
        textView = findViewByIdNoCast(R.id.toolbar_subtitle);
        textView.setText("登录");
        isShowBacking();
    }

    @Override
    public void initView() {
        register_edphone = findViewByIdNoCast(R.id.register_edphone);
        register_edPass = findViewByIdNoCast(R.id.register_edPass);
        register_edPassTwo = findViewByIdNoCast(R.id.register_edPassTwo);
        register_edVerification = findViewByIdNoCast(R.id.register_edVerification);
        register_obtaincode = findViewByIdNoCast(R.id.register_obtaincode);
        register_button = findViewByIdNoCast(R.id.register_button);
        register_xieyiqueren = findViewByIdNoCast(R.id.register_xieyiqueren);
        // The agreement box starts checked, so the register button passes the agreement check
        // unless the user clears it.
        register_xieyiqueren.setChecked(true);
        setOnClick(register_obtaincode, register_button, textView, register_xieyiqueren);
        // The timer is given the code button with a 60000 ms total and 1000 ms ticks; it is
        // started only after the server confirms a code was sent.
        timeCountUtil = new TimeCountUtil(this, 60000, 1000, register_obtaincode);//转换计时类
    }

    @Override
    public void initData() {
        setOnclic();
    }

    private void setOnclic() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_obtaincode:
                //手机格式检测
                if (!Regular.isPhone(register_edphone.getText().toString())) {
                    ToasUtils.newInstance("手机格式错误").tosasCenterShort();
                    return;
                }

                // Instead of requesting a code at once, the number is checked first;
                // DataCheckPhone chains into DataCode only when the server reports the number is
                // free.
                DataCheckPhone();
                break;
            case R.id.register_button:
                //注册协议同意
                if (!register_xieyiqueren.isChecked()) {
                    ToasUtils.newInstance("您还没有同意协议").tosasCenterShort();
                    return;
                }
                //手机格式检测
                if (!Regular.isPhone(register_edphone.getText().toString())) {
                    ToasUtils.newInstance("手机格式错误").tosasCenterShort();
                    return;
                }
                //验证密码
                String pass1 = register_edPass.getText().toString();
                String pass2 = register_edPassTwo.getText().toString();
                if (pass1.equals(pass2)) {
                    if (!Site.isPass(pass1)) {
                        ToasUtils.newInstance("密码必须为6位以上数字加字母").tosasCenterShort();
                        return;
                    }
                } else {
                    ToasUtils.newInstance("两次密码不一致").tosasCenterShort();
                    return;
                }
                // The verification code field is not checked locally; it is sent as typed and the
                // server decides whether it is right.
                DataRegister();
                break;
            case R.id.toolbar_subtitle:
                // Finishing returns the user to whichever screen opened registration.
                finish();
                break;
        }

    }

    //检测手机唯一性
    private void DataCheckPhone() {
        // Each request here carries the same Sign, a RequestID from Site.getTime() and the phone,
        // with caching turned off so the answer comes from the server.
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("phone", register_edphone.getText().toString());
        OkGo.<AppResult<AllData>>post(Site.CHECK_PHONE).tag(this).params(params).cacheTime(0).cacheMode(CacheMode.NO_CACHE).execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                // Result true here means the number is already registered, so no code is
                // requested; false means the number is free and leads to DataCode.
                if (appResult.Result) {
                    ToasUtils.newInstance("该手机号已注册").tosasCenterShort();
                } else {
                    DataCode();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                // A generic error string from resources is shown rather than the exception text.
                ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
            }
        });
    }

    //注册获取验证码
    private void DataCode() {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("phone", register_edphone.getText().toString());
        OkGo.<AppResult<AllData>>post(Site.YANZHENGMA).tag(this).params(params).cacheTime(0).cacheMode(CacheMode.NO_CACHE).execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                if (appResult.Result) {
                    // The countdown starts only once the server accepts the request, so a failed
                    // send leaves the button usable.
                    timeCountUtil.start();
                    ToasUtils.newInstance("验证码发送成功").tosasCenterShort();
                } else {
                    ToasUtils.newInstance("验证码发送失败").tosasCenterShort();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
            }
        });
    }

    //注册按钮请求
    private void DataRegister() {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        // Registration uses capitalised keys such as "Phone", while the check and code requests
        // use "phone".
        params.put("Phone", register_edphone.getText().toString());
        params.put("PassWord", register_edPass.getText().toString());
        params.put("Code", register_edVerification.getText().toString());
        OkGo.<AppResult<AllData>>post(Site.ZHUCE).tag(this).params(params).cacheTime(0).cacheMode(CacheMode.NO_CACHE).execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                if (appResult.Result) {
                    // Asks AppManager to finish the tracked LoginActivity, then opens a new
                    // LoginActivity and finishes this screen.
                    AppManager.getAppManager().finishActivity(LoginActivity.class);
                    ToasUtils.newInstance("恭喜注册成功").tosasCenterShort();
                    intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToasUtils.newInstance(appResult.Message).tosasCenterShort();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands this activity to AppManager.finishActivity, which balances the addActivity call in
        // beforeInitView.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppManager.getAppManager().finishActivity(this);
    }

    //点击空白隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected, and the keyboard decision is made before super dispatch,
        // so the touched view still receives the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Here v is non-null, because isShouldHideInput returns false for a null view.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Any other action goes straight to the window and falls back to onTouchEvent when no view
        // consumes it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls strictly outside
     * its window-relative bounds. For example, with left 40 and width 600, any x between 40 and
     * 640 keeps the keyboard, while x = 640 counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // When focus is null or not on an EditText, the keyboard is left alone.
        return false;

    }
}
