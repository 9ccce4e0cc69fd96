/*
 * Final step of a password reset: the user enters a new password twice, the entries are checked
 * locally, and the new password is posted to the server with the phone number passed in through
 * the starting Intent. onClick does the validation and calls DataChangePass only when every check
 * passes. On success, DataChangePass's callback finishes this screen and asks AppManager to finish
 * RetrievePassSActivity and RetrievePassActivity. The activity registers itself with AppManager in
 * beforeInitView and is finished there again on destroy or back press.
 */
package com.zenrirel.yituan.center.set;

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
import com.zenrirel.yituan.tool.ToasUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;

public class RetrievePassSSActivity extends BaseActivity {

    private Button RetrievePassSS_btn;
    private EditText editText1;
    private EditText editText2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_pass_ss;
    }

    @Override
    public void beforeInitView() {
        AppManager.getAppManager().addActivity(this);
        getToolbarTitle().setText("重置密码");
        isShowBacking();
    }

    @Override
    public void initView() {
        RetrievePassSS_btn = findViewByIdNoCast(R.id.RetrievePassSS_btn);
        editText1 = findViewByIdNoCast(R.id.RetrievePassSS_ed1);
        editText2 = findViewByIdNoCast(R.id.RetrievePassSS_ed2);
        setOnClick(RetrievePassSS_btn);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RetrievePassSS_btn:
                String passOne = editText1.getText().toString();
                String passTwo = editText2.getText().toString();
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: both fields non-empty, then equal, then Site.isPass on the first entry.
                // For example, "abc123" and "abc124" pass the empty check but fail equality, so no
                // request is sent.
                if (!TextUtils.isEmpty(passOne) && !TextUtils.isEmpty(passTwo)) {
                    if (passOne.equals(passTwo)) {
                        if (Site.isPass(passOne)) {
                            DataChangePass();
                        } else {
                            ToasUtils.newInstance("密码必须为6位数以上数字和字母组成").tosasCenterShort();
                        }

                    } else {
                        ToasUtils.newInstance("两次输入密码不一致").tosasCenterShort();
                    }

                } else {
                    ToasUtils.newInstance("请输入新密码").tosasCenterShort();
                }
                break;
        }
    }

    //修改密码
    private void DataChangePass() {

        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        // The password is read again from the first field when the request is built; onClick has
        // already ensured it equals the second field.
        params.put("PassWord", editText1.getText().toString());
        // The starting Intent must carry a "Phone" extra; getStringExtra returns null when it is
        // absent.
        params.put("Phone", getIntent().getStringExtra("Phone"));
        OkGo.<AppResult<AllData>>post(Site.YANZHENG_CAHANG_PASS)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<AllData>>(this) {
                    @Override
                    public void onSuccess(AppResult<AllData> appResult, Call call, okhttp3.Response response) {
                        LogUtils.e(appResult);
                        // When Result is false, this screen stays open and shows the server's
                        // Message so the user can try again.
                        if (appResult.Result) {

                            ToasUtils.newInstance("修改密码成功").tosasCenterShort();
                            AppManager.getAppManager().finishActivity(RetrievePassSActivity.class);
                            AppManager.getAppManager().finishActivity(RetrievePassActivity.class);
                            finish();
                        } else {
                            ToasUtils.newInstance(appResult.Message).tosasCenterShort();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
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
