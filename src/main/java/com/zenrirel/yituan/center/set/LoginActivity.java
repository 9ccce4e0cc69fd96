/*
 * Lets a user sign in either with an account and password or with a phone number and an SMS code,
 * using one shared input field for both. onClick drives the screen: the two tabs set isPassWord
 * and restyle the fields, the code button checks the phone and calls DataCode, and the login
 * button checks the current mode's input before calling DataLoginOne or DataLoginTwo. A successful
 * login stores the returned account fields through Site, sets YTApplication's Order to 0, posts
 * the account on EventBus, reports a result chosen by the MainActivity extra and finishes. Touches
 * outside a focused EditText hide the soft keyboard.
 */
package com.zenrirel.yituan.center.set;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AllData;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.center.set.bean.AccountData;
import com.zenrirel.yituan.tool.Regular;
import com.zenrirel.yituan.tool.TimeCountUtil;
import com.zenrirel.yituan.tool.ToasUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {
    private EditText login_edphone;
    /**
     * Holds the password in password mode and the SMS code in code mode; its hint and
     * transformation method change with the mode.
     */
    private EditText login_edverification;
    private Button login_obtaincode;
    private Button login_button;
    private TextView find_pass;
    private TextView login_commonregister;
    private TextView login_dynamicregister;
    private CheckBox login_xieyiqueren;
    private TextView textView;
    private ImageView login_passIV;
    private ImageView login_yanjing;
    private TimeCountUtil timeCountUtil;
    /**
     * Selects the login path: true sends Account/PassWord through DataLoginOne, false sends
     * Phone/Code through DataLoginTwo; it starts true, so the login button uses password login
     * until the code tab is tapped.
     */
    private boolean isPassWord=true;
    /**
     * True while the password is masked; the eye icon toggles it and the password tab masks again.
     */
    private boolean isoff=true;
    private Intent intent;
    /**
     * Read once from the launch intent's "MainActivity" extra, defaulting to 0 when absent; after
     * a successful login any value other than 1 or 2 sets no result, so the caller gets the
     * Activity default RESULT_CANCELED.
     */
    private int MainActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    public void beforeInitView() {
        // Registers this screen with AppManager; onDestroy and onBackPressed hand it back through
        // finishActivity.
        AppManager.getAppManager().addActivity(this);
        getToolbarTitle().setText("登录");
        // The toolbar subtitle doubles as the register entry: it is added to the click listeners
        // in initView and handled under R.id.toolbar_subtitle.
        textView = findViewByIdNoCast(R.id.toolbar_subtitle);
        textView.setText("注册");
        isShowBacking();
        intent=getIntent();
        MainActivity=intent.getIntExtra("MainActivity",0);
    }

    @Override
    public void initView() {
        //密码/验证码输入框左边图标
        login_passIV=findViewByIdNoCast(R.id.login_passIV);
        //手机号或账号输入框
        login_edphone=findViewByIdNoCast(R.id.login_edphone);
        //密码或验证码输入框
        login_edverification=findViewByIdNoCast(R.id.login_edverification);
        //查找密码
        find_pass=findViewByIdNoCast(R.id.find_pass);
        //获取验证码
        login_obtaincode=findViewByIdNoCast(R.id.login_obtaincode);
        login_yanjing=findViewByIdNoCast(R.id.login_yanjing);
        //普通登录
        login_commonregister=findViewByIdNoCast(R.id.login_commonregister);
        //动态登录
        login_dynamicregister=findViewByIdNoCast(R.id.login_dynamicregister);
        //登录按钮
        login_button=findViewByIdNoCast(R.id.login_button);
        //协议确认
        login_xieyiqueren=findViewByIdNoCast(R.id.login_xieyiqueren);
        // The agreement box starts checked, so the login button's first check passes unless the
        // user unticks it.
        login_xieyiqueren.setChecked(true);

        // Every view listed here is routed to onClick, where the branch is chosen by view id.
        setOnClick(find_pass,login_obtaincode,login_commonregister,login_dynamicregister,
                textView,login_button,login_yanjing);
        // Built with 60000 and 1000 and the code button, but started only from DataCode's success
        // branch, so a failed or rejected send never starts it.
        timeCountUtil = new TimeCountUtil(this,60000, 1000, login_obtaincode);
    }

    @Override
    public void initData() {
        setOnclic();
    }

    private void setOnclic() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_commonregister://普通登录
                // The password tab restores masking, the closed-eye icon and isoff, but keeps any
                // text already in the shared field.
                isPassWord=true;
                //登录方式的背景图片
                login_commonregister.setBackgroundResource(R.drawable.y_long_text);
                //登录方式的背景图片
                login_dynamicregister.setBackgroundResource(R.drawable.y_long_texts);
                //密码输入框的左边图标
                login_passIV.setImageResource(R.drawable.pass);
                //普通登录字体颜色
                login_commonregister.setTextColor(getResources().getColor(R.color.C1));
                //动态登录字体颜色
                login_dynamicregister.setTextColor(getResources().getColor(R.color.C3));
                //设置手机号或账户输入框的提示语
                login_edphone.setHint("请输入账号");
                //设置密码输入框的提示语
                login_edverification.setHint("请输入密码");
                //隐藏获取验证码图片
                login_obtaincode.setVisibility(View.GONE);
                //显示眼睛图片
                login_yanjing.setVisibility(View.VISIBLE);
                //隐藏密码
                login_edverification.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Icon and isoff are reset together so the next eye tap always starts from the
                // masked state.
                login_yanjing.setImageResource(R.drawable.eyeoff);
                isoff=true;
                break;
            case R.id.login_dynamicregister://动态登录
                // Code mode clears the shared field before switching it to plain text further
                // down, so a password typed on the other tab is never shown unmasked.
                isPassWord=false;
                //密码输入框的左边图标
                login_passIV.setImageResource(R.drawable.sms);
                //登录方式的背景图片
                login_commonregister.setBackgroundResource(R.drawable.y_long_texts);
                //登录方式的背景图片
                login_dynamicregister.setBackgroundResource(R.drawable.y_long_text);
                //普通登录字体颜色
                login_commonregister.setTextColor(getResources().getColor(R.color.C3));
                //动态登录字体颜色
                login_dynamicregister.setTextColor(getResources().getColor(R.color.C1));
                //清空输入框
                login_edverification.setText("");
                //设置手机号或账户输入框的提示语
                login_edphone.setHint("请输入手机号码");
                Site.setEditTextSZ(login_edphone);
                //设置验证码输入框的提示语
                login_edverification.setHint("请输入验证码");
                //隐藏眼睛图片
                login_yanjing.setVisibility(View.GONE);
                //显示获取验证码图片
                login_obtaincode.setVisibility(View.VISIBLE);
                //明文显示验证码
                login_edverification.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                break;
            // The eye toggle flips between plain and masked text using isoff; the code tab hides
            // the eye and the password tab shows it again.
            case R.id.login_yanjing://管理密码的明文
                //判断是否显示
                if (isoff) {
                    //更改图标为开
                    login_yanjing.setImageResource(R.drawable.eyeon);
                    //显式密码
                    login_edverification.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isoff=false;
                } else {
                    //更改图标为关
                    login_yanjing.setImageResource(R.drawable.eyeoff);
                    //隐藏密码
                    login_edverification.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isoff=true;
                }
                break;
            // Checks only the phone field: empty input and a number rejected by Regular.isPhone
            // each stop with a toast before DataCode runs; the mode flag is not read because the
            // password tab hides this button and the code tab shows it.
            case R.id.login_obtaincode:
                //判断输入框是否为空
                if (TextUtils.isEmpty(login_edphone.getText().toString())){
                    ToasUtils.newInstance("请输入手机号码").tosasCenterShort();
                } else {
                    //再判断输入的手机号是否合法
                    if (!Regular.isPhone(login_edphone.getText().toString())) {
                        ToasUtils.newInstance("手机号码格式错误").tosasCenterShort();
                    } else {
                        //调用接口
                        DataCode();
                    }
                }
                break;
            case R.id.find_pass://查找密码
                // Reuses the intent field, so the launch intent is no longer held after this;
                // MainActivity was already copied out of it in beforeInitView.
                intent=new Intent(this,RetrievePassActivity.class);
                startActivity(intent);
                break;
            // Checks stop at the first failure: agreement first, then the mode's fields. Password
            // mode only requires non-empty account and password, while code mode requires a
            // non-empty phone, then a non-empty code, then a phone that passes Regular.isPhone.
            case R.id.login_button://登录按钮
                //判断是否同意协议
                if (!login_xieyiqueren.isChecked()){
                    ToasUtils.newInstance("您还没有同意协议").tosasCenterShort();
                } else {
                    //判断是否是密码登录
                    if (isPassWord){
                        //密码登录判断输入框是否为空
                        if (TextUtils.isEmpty(login_edphone.getText().toString())){
                            ToasUtils.newInstance("请输入账号").tosasCenterShort();
                        } else {
                            //密码为空判断
                            if (TextUtils.isEmpty(login_edverification.getText().toString())){
                                ToasUtils.newInstance("请输入密码").tosasCenterShort();
                            } else {
                                //调接口
                                DataLoginOne();
                            }
                        }
                    } else {
                        //动态登录判断输入框是否为空
                        if (TextUtils.isEmpty(login_edphone.getText().toString())){
                            ToasUtils.newInstance("请输入手机号码").tosasCenterShort();
                        } else {
                            if (TextUtils.isEmpty(login_edverification.getText().toString())){
                                ToasUtils.newInstance("请输入验证码").tosasCenterShort();
                            } else {
                                //判断输入的手机号是否合法
                                if (!Regular.isPhone(login_edphone.getText().toString())){
                                    ToasUtils.newInstance("手机号码格式错误").tosasCenterShort();
                                } else {
                                    //调接口
                                    DataLoginTwo();
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.toolbar_subtitle://跳转注册界面
                intent =new Intent(this,RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts Sign, a RequestID from Site.getTime() and the entered phone to Site.YANZHENGMA, with
     * caching disabled so every tap sends a real request.
     */
    private void DataCode() {
        HttpParams params=new HttpParams();
        params.put("Sign","123");
        params.put("RequestID", Site.getTime());
        params.put("phone",login_edphone.getText().toString());
        OkGo.<AppResult<AllData>>post(Site.YANZHENGMA)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<AllData>>(this) {
                    @Override
                    public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                        LogUtils.e(appResult);
                        // Result is the server's success flag; only a true Result starts
                        // timeCountUtil, and a false one just shows the failure toast.
                        if (appResult.Result) {
                            //开启计时
                            timeCountUtil.start();
                            ToasUtils.newInstance("验证码发送成功").tosasCenterShort();
                        } else {
                            ToasUtils.newInstance("验证码发送失败").tosasCenterShort();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Runs the base handler first, then logs the exception message and shows
                        // the generic error string.
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
                    }
                });

    }

    /**
     * Password login: posts the two field values as Account and PassWord to Site.DENGLU and, on a
     * true Result, stores the account and closes the screen.
     */
    private void DataLoginOne() {
        HttpParams params=new HttpParams();
        params.put("Sign","123");
        params.put("RequestID",Site.getTime());
        params.put("Account",login_edphone.getText().toString());
        params.put("PassWord",login_edverification.getText().toString());
        OkGo.<AppResult<AccountData>>post(Site.DENGLU)
                .tag(this).params(params).cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<AccountData>>(this) {
                    @Override
                    public void onSuccess(AppResult<AccountData> appResult, Call call, Response response) {
                        LogUtils.e(appResult);
                        // Success steps run in this order: Order set to 0, toast, Account, Phone,
                        // Guid and Email saved through Site, the account object posted to EventBus
                        // subscribers, the result set, then finish. A false Result shows the
                        // server's Message and leaves the screen open for another try.
                        if (appResult.Result) {
                            //登录成功
                            YTApplication.newInstance().Order=0; //登录成功
                            ToasUtils.newInstance("登录成功").tosasCenterShort();
                            //保存用户信息
                            Site.writeAccount(appResult.Data.Account.Account);
                            Site.writePhone(appResult.Data.Account.Phone);
                            Site.writeGuid(appResult.Data.Account.Guid);
                            Site.writeEmail(appResult.Data.Account.Email);
                            //登录发送事件
                            EventBus.getDefault().post(appResult.Data.Account);
                            // This path reports RESULT_OK or -2, as code login does.
                            if (MainActivity==1){
                                setResult(RESULT_OK);
                            }else if (MainActivity==2){
                                setResult(-2);
                            }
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

    /**
     * Code login. It matches DataLoginOne except for the Phone/Code parameters and the endpoint.
     */
    private void DataLoginTwo() {
        HttpParams params=new HttpParams();
        params.put("Sign","123");
        params.put("RequestID",Site.getTime());
        params.put("Phone",login_edphone.getText().toString());
        params.put("Code",login_edverification.getText().toString());
        // Uses Site.DENGLU_PHONE; the success branch repeats DataLoginOne's storage, event and
        // result steps step for step, so a change to one belongs in the other too.
        OkGo.<AppResult<AccountData>>post(Site.DENGLU_PHONE)
                .tag(this).params(params).cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<AccountData>>(this) {
                    @Override
                    public void onSuccess(AppResult<AccountData> appResult, Call call, Response response) {
                        LogUtils.e(appResult);
                        if (appResult.Result){
                            //登录成功
                            YTApplication.newInstance().Order=0;//登录成功
                            ToasUtils.newInstance("登录成功").tosasCenterShort();
                            //保存用户信息
                            Site.writeAccount(appResult.Data.Account.Account);
                            Site.writePhone(appResult.Data.Account.Phone);
                            Site.writeGuid(appResult.Data.Account.Guid);
                            Site.writeEmail(appResult.Data.Account.Email);
                            //登录发送事件
                            EventBus.getDefault().post(appResult.Data.Account);
                            if (MainActivity==1){
                                setResult(RESULT_OK);
                            }else if (MainActivity==2){
                                setResult(-2);
                            }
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
        // Removes this activity from AppManager on destruction; onBackPressed calls the same
        // method after super.onBackPressed().
        AppManager.getAppManager().finishActivity(this);

    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppManager.getAppManager().finishActivity(this);
    }

    //点击空白位置 隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can hide the keyboard; the event is still dispatched normally
        // afterwards, so a tap outside the field both hides the keyboard and reaches the view
        // under it.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent when nothing consumed
        // them, the same path Activity.dispatchTouchEvent takes.
        if(getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside the bounds
     * taken from getLocationInWindow and its size. The comparisons are strict, so a touch exactly
     * on an edge counts as outside. Example: a field at left 40, top 300, 600 wide and 100 high
     * spans x 40 to 640 and y 300 to 400; a tap at (100, 350) keeps the keyboard, one at (100,
     * 450) hides it.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if(v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击事件在输入框之内，保留输入法
                return false;
            } else {
                // 如果焦点是EditText 点击事件不在输入框之内，则隐藏输入法
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，其他没有焦点
        return false;
    }
}
