/*
 * Verification step shared by password recovery and phone change. It shows the number from the
 * "Phone" extra and collects a six-digit code through a hidden EditText whose text is mirrored
 * into six TextViews, then posts the code and number for checking. The countdown starts on entry,
 * and the resend button posts a fresh code request. On a correct code, a "type" extra of "更换手机"
 * posts the new number for the stored account and saves it locally; any other value, including no
 * extra, opens RetrievePassSSActivity with the phone. The activity registers with AppManager on
 * setup and goes through AppManager again on destroy or back.
 */
package com.zenrirel.yituan.center.set;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.zenrirel.yituan.tool.TimeCountUtil;
import com.zenrirel.yituan.tool.ToasUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

public class RetrievePassSActivity extends BaseActivity {

    private TextView yanzheng_title;//验证的手机号码
    private LinearLayout yanzheng_layout;//验证码样式的父布局框
    private EditText editText;//隐藏的输入框
    private TextView tv1, tv2, tv3, tv4, tv5, tv6;//连续的6个空格
    /**
     * Holds the six boxes in order, so a character's position in the hidden field is also the
     * index of its box.
     */
    private TextView[] tvs = new TextView[6];
    private Button button;//下一步
    private TimeCountUtil timeCountUtil;
    /**
     * Mirrors the whole hidden-field text after each change, and the next button reads only this
     * value.
     */
    private String yanzhengma = "";//输入的验证码
    private String phone = "";//手机号码
    private String type = "";//是属于那个模块的
    private Button obtain_btn;//重新获取

    /**
     * Index of the last filled box, where -1 means none; it is used to tell typing apart from
     * deleting.
     */
    private int i = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_pass_s;
    }

    @Override
    public void beforeInitView() {
        AppManager.getAppManager().addActivity(this);
        // The type may be null when the caller sets no extra; DataYanzhengCode compares it only
        // after a null check.
        type = getIntent().getStringExtra("type");
        getToolbarTitle().setText("验证手机号码");
        phone = getIntent().getStringExtra("Phone");
        isShowBacking();
    }

    @Override
    public void initView() {
        yanzheng_title = findViewByIdNoCast(R.id.yanzheng_title);
        yanzheng_title.setText("验证手机号码为：" + phone);

        yanzheng_layout = findViewByIdNoCast(R.id.yanzheng_layout);
        editText = findViewByIdNoCast(R.id.edit_hint);
        obtain_btn = findViewByIdNoCast(R.id.obtain_btn);
        tv1 = findViewByIdNoCast(R.id.tv1);
        tv2 = findViewByIdNoCast(R.id.tv2);
        tv3 = findViewByIdNoCast(R.id.tv3);
        tv4 = findViewByIdNoCast(R.id.tv4);
        tv5 = findViewByIdNoCast(R.id.tv5);
        tv6 = findViewByIdNoCast(R.id.tv6);
        button = findViewByIdNoCast(R.id.yanzheng_btn);
        // Clicks on the box row go to the parent layout, which stands in for focusing the hidden
        // field.
        setOnClick(yanzheng_layout, button, obtain_btn);

        tvs[0] = tv1;
        tvs[1] = tv2;
        tvs[2] = tv3;
        tvs[3] = tv4;
        tvs[4] = tv5;
        tvs[5] = tv6;
        timeCountUtil = new TimeCountUtil(this, 60000, 1000, obtain_btn);//转换计时类
        // The countdown starts at once, because the previous screen has already sent a code.
        timeCountUtil.start();

    }

    /**
     * This no-argument overload is separate from the setOnClick(View...) call in initView;
     * initData calls it after initView has assigned editText.
     */
    private void setOnClick() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.e(s + "aaa");
                LogUtils.e(start + "bbb");
                LogUtils.e(before + "ccc");
                LogUtils.e(count + "ddd");
                // The text is stored before the checks below, so every change, whatever its
                // length, updates yanzhengma.
                yanzhengma = s.toString();
                // When the text becomes empty, the box at start is cleared and i is reset.
                // Deleting the only character gives start 0, so box 0 is cleared.
                if (s == null || s.length() == 0) {//如果内容为空 则删除输入框内容
                    i = -1;
                    tvs[start].setText("");
                    return;
                }
                // Text longer than six characters would index past the end of tvs.
                if (s.length() > 6) {//一般不可能
                    return;
                }
                LogUtils.e(i + "eeeee");
                // After typing "12", i is 1. Deleting "2" arrives with start 1, so i >= start
                // clears box 1 and sets i to 0. Typing "3" then arrives with start 1, which is
                // greater than i, so box 1 shows s.charAt(1) and i becomes 1.
                if (i >= start) {   //当i大于等于start,则当前为删除
                    tvs[start].setText("");
                    i = start - 1;
                } else {
                    tvs[start].setText(s.charAt(start) + "");
                    i = start;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.e(s.toString());
                LogUtils.e(editText.getText().toString());
            }
        });
    }

    @Override
    public void initData() {
        setOnClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yanzheng_layout:
                // Switches the hidden field to number input, then toggles the soft keyboard.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);//设置数字键盘
                InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.obtain_btn://重新获取验证码
                DataCode();
                break;
            case R.id.yanzheng_btn://下一步
                // Fewer than six characters blocks the check request.
                if (yanzhengma.length() < 6) {
                    ToasUtils.newInstance("请输入验证码").tosasCenterShort();
                    return;
                }
                DataYanzhengCode();
                break;
        }
    }

    //获取验证码
    private void DataCode() {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("phone", phone);
        OkGo.<AppResult<AllData>>post(Site.YANZHENGMA).tag(this).params(params).cacheTime(0).cacheMode(CacheMode.NO_CACHE).execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                if (appResult.Result) {
                    // The countdown restarts only after the server confirms the resend.
                    timeCountUtil.start();
                    ToasUtils.newInstance("验证码发送成功").tosasCenterShort();
                } else {
                    ToasUtils.newInstance(appResult.Message).tosasCenterShort();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(e.getMessage()).tosasCenterShort();
            }
        });
    }
    //验证获取验证码
    private void DataYanzhengCode() {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("Code", yanzhengma);
        params.put("phone", phone);
        OkGo.<AppResult<AllData>>post(Site.YANZHENG_YANZHENGMA).tag(this).params(params).cacheTime(0).cacheMode(CacheMode.NO_CACHE).execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                if (appResult.Result) {
                    // The null check comes first, so a missing type takes the recovery path.
                    if (type != null && type.equals("更换手机")) {
                        //如果是更换手机的
                        DataChangePhone();
                    } else {
                        //先验证 再跳下级界面
                        Intent intent = new Intent(RetrievePassSActivity.this, RetrievePassSSActivity.class);
                        intent.putExtra("Phone", phone);
                        startActivity(intent);
                        // Finishing here means pressing back on the next screen does not return to
                        // this verification screen.
                        finish();
                    }

                } else {
                    ToasUtils.newInstance(appResult.Message).tosasCenterShort();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(e.getMessage()).tosasCenterShort();
            }
        });
    }

    //最后更换手机
    private void DataChangePhone() {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        // The stored Guid identifies the account, and the number just verified is sent as
        // NewPhone.
        params.put("Guid", Site.readGuid());
        params.put("NewPhone", phone);
        OkGo.<AppResult<AllData>>post(Site.PASS_CAHANG_PHONE2).tag(this).params(params).cacheTime(0).cacheMode(CacheMode.NO_CACHE).execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                if (appResult.Result) {
                    // Here type is non-null, because DataChangePhone is called only from the
                    // branch that matched "更换手机".
                    if (type.equals("更换手机")) {
                        ToasUtils.newInstance("验证码正确,手机号码更换成功").tosasCenterShort();
                        // The new number is saved locally only after the server confirms the
                        // change.
                        Site.writePhone(phone);
                        finish();
                        // After finishing itself, the screen asks AppManager to finish
                        // AlterNameActivity and any tracked RetrievePassSActivity.
                        AppManager.getAppManager().finishActivity(AlterNameActivity.class);
                        AppManager.getAppManager().finishActivity(RetrievePassSActivity.class);
                    }
                } else {
                    ToasUtils.newInstance(appResult.Message).tosasCenterShort();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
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
