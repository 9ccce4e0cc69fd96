/*
 * Lets the user change one account setting, chosen by the integer "type" extra: 4 username, 3
 * email, 5 password, 2 login-password check and 6 new phone number. beforeInitView reads the extra
 * once and sets the title, label, button text and extra rows. onClick then validates input for
 * that same type and calls one request method. Each request posts form parameters through OkGo
 * with caching off and reports failures as toasts. Types 2 and 6 chain: a correct password reopens
 * this activity as type 6, and an accepted new phone leads to a code request and then
 * RetrievePassSActivity.
 */
package com.zenrirel.yituan.center.set;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AllData;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.center.set.bean.AccountData;
import com.zenrirel.yituan.tool.Regular;
import com.zenrirel.yituan.tool.ToasUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class AlterNameActivity extends BaseActivity {
    private TextView textView,textView2;
    private EditText editText,editText2,editText3;
    private LinearLayout alter_layout,alter_layout2;
    private Button button;
    /**
     * Set once from the intent in beforeInitView and read again by onClick. Any value outside 2 to
     * 6, including the default 0 when the extra is absent, leaves the layout as inflated and makes
     * the button do nothing.
     */
    private int type;
    /**
     * Shared by the callbacks that start the next screen; it only ever holds the most recently
     * built intent.
     */
    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alter_name;
    }

    @Override
    public void beforeInitView() {
        // Registers with AppManager here; onDestroy and onBackPressed both call finishActivity to
        // pair with this.
        AppManager.getAppManager().addActivity(this);
        isShowBacking();
        textView= findViewByIdNoCast(R.id.alter_tv);
        editText= findViewByIdNoCast(R.id.alter_ed);
        textView2= findViewByIdNoCast(R.id.alter_tv2);
        editText2= findViewByIdNoCast(R.id.alter_ed2);
        editText3= findViewByIdNoCast(R.id.alter_ed3);
        alter_layout= findViewByIdNoCast(R.id.alter_layout);
        alter_layout2= findViewByIdNoCast(R.id.alter_layout2);
        button= findViewByIdNoCast(R.id.button);

        type=getIntent().getIntExtra("type",0);
        switch (type) {
            case 4:
                getToolbarTitle().setText("修改用户名");
                textView.setText("用户名");
                editText.setText(Site.readAccount());
                // Replaces whatever transformation the layout gave the field so the stored
                // username shows as typed. Types 5 and 2 skip this call and keep the layout's own
                // transformation for their password input.
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                break;
            case 5:
                getToolbarTitle().setText("重置密码");
                // Password reset is the only type that makes these two layouts visible, and
                // onClick reads editText2 and editText3 only for this type.
                alter_layout.setVisibility(View.VISIBLE);
                alter_layout2.setVisibility(View.VISIBLE);
                textView.setText("旧密码");
                break;
            case 3:
                getToolbarTitle().setText("邮箱");
                textView.setText("邮箱");
                editText.setText(Site.readEmail());
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                break;
            case 2:
                getToolbarTitle().setText("输入密码");
                textView.setText("登录密码");
                // The button reads as a next step because this type only checks the password and
                // then reopens this screen as type 6.
                button.setText("下一步");
                break;
            case 6:
                getToolbarTitle().setText("新手机号码");
                textView.setText("输入手机号");
                // This type saves nothing here; it ends by requesting a code and opening
                // RetrievePassSActivity.
                button.setText("下一步");
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                break;
        }

    }

    @Override
    public void initView() {
        setOnClick(button);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the button is registered through setOnClick in initView, so this is the only id
            // handled.
            case R.id.button:
                // Branches on the same type that configured the layout. Each case checks its input
                // locally first and calls a request method only when the input passes.
                switch (type){
                    case 4:
                        DataChangName();
                        break;
                    case 5:
                        String passOld=editText.getText().toString();
                        String passOne=editText2.getText().toString();
                        String passTwo=editText3.getText().toString();
                        // Each break here leaves the inner switch, so the first empty field stops
                        // the checks and no request is sent. For example, with the old password
                        // filled but the new one empty, only the "enter new password" toast
                        // appears.
                        if (TextUtils.isEmpty(passOld)){
                            ToasUtils.newInstance("请输入旧密码").tosasCenterShort();
                            break;
                        }
                        if (TextUtils.isEmpty(passOne)){
                            ToasUtils.newInstance("请输入新密码").tosasCenterShort();
                            break;
                        }
                        if (TextUtils.isEmpty(passTwo)){
                            ToasUtils.newInstance("请确认新密码").tosasCenterShort();
                            break;
                        }
                        // The two new entries must match exactly before Site.isPass judges the
                        // format; on a mismatch isPass is never called.
                        if (passOne.equals(passTwo)){
                            if (Site.isPass(passOne)){
                                DataChangPass();
                            }else{
                                ToasUtils.newInstance("密码必须为6位以上数字加字母").tosasCenterShort();
                            }
                        }else{
                            ToasUtils.newInstance("两次密码不一致").tosasCenterShort();
                        }

                        break;
                    case 3:
                        // Regular.isEmail gates the request, so an invalid address never reaches
                        // the server.
                        if (Regular.isEmail(editText.getText().toString())){
                            DataChangEmail();
                        }else{
                            ToasUtils.newInstance("邮箱格式不正确").tosasCenterShort();
                        }
                        break;
                    // No local check is made here: even an empty field is posted, and the server's
                    // Result decides.
                    case 2:
                        DataLoginOne();
                        break;
                    case 6:
                        // Regular.isPhone gates the request; an invalid number only shows a toast.
                        if (Regular.isPhone(editText.getText().toString())){
                            DataCheckPhone();
                        }else{
                            ToasUtils.newInstance("手机号码格式错误").tosasCenterShort();
                        }
                        break;
                }

                break;
        }
    }

    //请求更换手机头天验证
    private void DataCheckPhone() {
        // Sends the account Guid together with the typed number. A true Result means the server
        // accepted the new phone, and only then is a code requested.
        HttpParams httpParams=new HttpParams();
        httpParams.put("Sign","123");
        httpParams.put("RequestID",Site.getTime());
        httpParams.put("Guid",Site.readGuid());
        httpParams.put("NewPhone",editText.getText().toString());
        // Caching is disabled so each tap goes to the network. The request is tagged with this
        // activity, and the DialogCallback is built with it too.
        OkGo.<AppResult<AllData>>post(Site.PASS_CAHANG_PHONE).tag(this).params(httpParams).cacheTime(0).cacheMode(CacheMode.NO_CACHE).execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> allDataAppResult, Call call, Response response) {
                LogUtils.e(allDataAppResult);
                if (allDataAppResult.Result){
                    // Chains into DataCode, which reads editText again, so the code is requested
                    // for whatever number the field holds at that moment.
                    DataCode();
                }else{
                    // On failure the server's Message is shown unchanged.
                    ToasUtils.newInstance(allDataAppResult.Message).tosasCenterShort();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The base callback's onError runs first, then the exception message is logged and
                // the generic error_message string is shown. Every request method here repeats
                // this pattern.
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
            }
        });
    }

    private void DataCode() {
        // Requests a verification code for the number in editText. Unlike the other requests it
        // sends no Guid, only the phone.
        HttpParams httpParams=new HttpParams();
        httpParams.put("Sign","123");
        httpParams.put("RequestID",Site.getTime());
        httpParams.put("phone",editText.getText().toString());
        OkGo.<AppResult<AllData>>post(Site.YANZHENGMA).tag(this).params(httpParams).cacheTime(0).cacheMode(CacheMode.NO_CACHE).execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> allDataAppResult, Call call, Response response) {
                LogUtils.e(allDataAppResult);
                if (allDataAppResult.Result){
                    ToasUtils.newInstance("验证码发送成功").tosasCenterShort();
                    // Opens RetrievePassSActivity with a type string and the new phone but does
                    // not finish, so this screen stays on the back stack. DataLoginOne, by
                    // contrast, finishes.
                    intent=new Intent(AlterNameActivity.this,RetrievePassSActivity.class);
                    intent.putExtra("type","更换手机");
                    intent.putExtra("Phone",editText.getText().toString());
                    startActivity(intent);
                }else{
                    // Shows a fixed failure text here rather than the server's Message.
                    ToasUtils.newInstance("发送验证码失败").tosasCenterShort();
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

    //用户名修改请求
    private void DataChangName() {
        // Posts the new name with the account Guid. onClick runs no local check for type 4, so
        // only the server validates it.
        HttpParams httpParams=new HttpParams();
        httpParams.put("Sign","123");
        httpParams.put("RequestID",Site.getTime());
        httpParams.put("Guid",Site.readGuid());
        httpParams.put("Name",editText.getText().toString());
        OkGo.<AppResult<AllData>>post(Site.PASS_CAHANG_NAME).tag(this).params(httpParams).cacheTime(0).cacheMode(CacheMode.NO_CACHE).execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> allDataAppResult, Call call, Response response) {
                LogUtils.e(allDataAppResult);
                if (allDataAppResult.Result){
                    ToasUtils.newInstance("账户名修改成功").tosasCenterShort();
                    // Local storage is updated only after the server confirms. Result code 4 is
                    // then returned to the caller before the screen closes.
                    Site.writeAccount(editText.getText().toString());
                    setResult(4);
                    finish();
                }else{
                    ToasUtils.newInstance(allDataAppResult.Message).tosasCenterShort();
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

    //邮箱修改请求
    private void DataChangEmail() {
        // Same shape as DataChangName, but for the email, which onClick has already passed through
        // Regular.isEmail.
        HttpParams httpParams=new HttpParams();
        httpParams.put("Sign","123");
        httpParams.put("RequestID",Site.getTime());
        httpParams.put("Guid",Site.readGuid());
        httpParams.put("Email",editText.getText().toString());
        OkGo.<AppResult<AllData>>post(Site.PASS_CAHANG_EMAIL).tag(this).params(httpParams).cacheTime(0).cacheMode(CacheMode.NO_CACHE).execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> allDataAppResult, Call call, Response response) {
                LogUtils.e(allDataAppResult);
                if (allDataAppResult.Result){
                    ToasUtils.newInstance("邮箱修改成功").tosasCenterShort();
                    // Mirrors the name case: the email is stored through Site.writeEmail only on
                    // success, and result code 4 is returned.
                    Site.writeEmail(editText.getText().toString());
                    setResult(4);
                    finish();
                }else{
                    ToasUtils.newInstance(allDataAppResult.Message).tosasCenterShort();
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

    private void DataLoginOne() {
        // Checks the typed password by posting it with the stored phone as Account. The
        // AccountData in the reply is not read; only Result is used.
        HttpParams httpParams=new HttpParams();
        httpParams.put("Sign","123");
        httpParams.put("RequestID",Site.getTime());
        httpParams.put("Account",Site.readPhone());
        httpParams.put("PassWord",editText.getText().toString());
        OkGo.<AppResult<AccountData>>post(Site.DENGLU).tag(this).params(httpParams).cacheTime(0).cacheMode(CacheMode.NO_CACHE).execute(new DialogCallback<AppResult<AccountData>>(this) {
            @Override
            public void onSuccess(AppResult<AccountData> allDataAppResult, Call call, Response response) {
                LogUtils.e(allDataAppResult);
                if (allDataAppResult.Result){
                    ToasUtils.newInstance("密码正确").tosasCenterShort();
                    // Restarts this same activity as type 6 and finishes the current instance, so
                    // going back from the phone step skips the password step.
                    intent=new Intent(AlterNameActivity.this,AlterNameActivity.class);
                    intent.putExtra("type",6);
                    startActivity(intent);
                    finish();
                }else{
                    // Any false Result is reported as a wrong password, whatever Message the
                    // server sent.
                    ToasUtils.newInstance("密码错误").tosasCenterShort();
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

    //修改密码
    private void DataChangPass() {
        // Identifies the account by the stored phone instead of the Guid. It sends the old
        // password from editText and the new one from editText2, which onClick has already matched
        // against editText3.
        HttpParams httpParams=new HttpParams();
        httpParams.put("Sign","123");
        httpParams.put("RequestID",Site.getTime());
        httpParams.put("Phone",Site.readPhone());
        httpParams.put("OldPassWord",editText.getText().toString());
        httpParams.put("NewPassWord",editText2.getText().toString());
        OkGo.<AppResult<AllData>>post(Site.PASS_CAHANG_PASS).tag(this).params(httpParams).cacheTime(0).cacheMode(CacheMode.NO_CACHE).execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> allDataAppResult, Call call, Response response) {
                LogUtils.e(allDataAppResult);
                if(allDataAppResult.Result){
                    ToasUtils.newInstance("密码修改成功").tosasCenterShort();
                    // Closes without setResult, unlike the name and email cases, and writes
                    // nothing locally.
                    finish();
                }else{
                    ToasUtils.newInstance("密码修改失败").tosasCenterShort();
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
        // Pairs with addActivity in beforeInitView so AppManager no longer holds this activity
        // once it is destroyed.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the AppManager call is the same one
        // onDestroy makes later.
        super.onBackPressed();
        AppManager.getAppManager().finishActivity(this);
    }
}
