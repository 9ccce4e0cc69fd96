/*
 * First step of password recovery: it takes a phone number, checks that it is non-empty and
 * well-formed, then posts a verification-code request. When the server reports success, it opens
 * RetrievePassSActivity with the number in the "Phone" extra. A failure shows the server message
 * or the exception message. The activity registers with AppManager on setup and calls
 * AppManager.finishActivity on destroy or back.
 */
package com.zenrirel.yituan.center.set;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AllData;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.tool.Regular;
import com.zenrirel.yituan.tool.ToasUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

public class RetrievePassActivity extends BaseActivity {

    private Button button;
    private EditText edit_next_yanzhenma;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_pass;
    }

    @Override
    public void beforeInitView() {
        AppManager.getAppManager().addActivity(this);
        getToolbarTitle().setText("找回密码");
        isShowBacking();
    }

    @Override
    public void initView() {
        button = findViewByIdNoCast(R.id.btn_next_yanzhenma);
        edit_next_yanzhenma = findViewByIdNoCast(R.id.edit_next_yanzhenma);
        // The button is the only view registered for clicks, so onClick does not check the view
        // id.
        setOnClick(button);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // An empty field is checked first so that it gets its own message before the format check.
        if (TextUtils.isEmpty(edit_next_yanzhenma.getText().toString())) {
            ToasUtils.newInstance("请输入手机号码").tosasCenterShort();
            return;
        } else if (!Regular.isPhone(edit_next_yanzhenma.getText().toString())) {
            ToasUtils.newInstance("手机号码格式错误").tosasCenterShort();
            return;
        }
        DataCode();
    }


    //获取验证码
    private void DataCode() {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("phone", edit_next_yanzhenma.getText().toString());
        // No countdown runs on this screen; each successful request opens a new verification
        // screen, and this one stays underneath.
        OkGo.<AppResult<AllData>>post(Site.YANZHENGMA).tag(this).params(params).cacheTime(0).cacheMode(CacheMode.NO_CACHE).execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                if (appResult.Result) {
                    ToasUtils.newInstance("验证码发送成功").tosasCenterShort();
                    Intent intent = new Intent(RetrievePassActivity.this, RetrievePassSActivity.class);
                    // The number is read from the field again when the response arrives, so an
                    // edit made during the request changes what is passed on.
                    intent.putExtra("Phone", edit_next_yanzhenma.getText().toString());
                    startActivity(intent);
                } else {
                    ToasUtils.newInstance(appResult.Message).tosasCenterShort();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                // The raw exception message is shown to the user.
                ToasUtils.newInstance(e.getMessage()).tosasCenterShort();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppManager.getAppManager().finishActivity(this);
    }
}
