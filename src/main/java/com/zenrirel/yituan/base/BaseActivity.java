/*
 * Base class for screens. onCreate sets the subclass layout, adds a back arrow to an optional
 * toolbar, and then runs beforeInitView, initView and initData in that order. The activity is
 * itself the click listener for views passed to setOnClick and for the retry button from
 * getFailView, so subclasses handle all of those clicks in one onClick. A single progress dialog
 * is built on first use, shared by showDialog and dismissDialog, and closed in onDestroy.
 */
package com.zenrirel.yituan.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrirel.yituan.R;

/**
 * Activity基类：getLayoutId → setContentView → beforeInitView → initView → initData
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById, including the toolbar lookup below. A
        // layout without R.id.toolbar simply gets no back arrow.
        setContentView(getLayoutId());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null && isShowBacking()) {
            //返回键
            toolbar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow behaves exactly like the hardware back key, including any
                    // onBackPressed override in a subclass.
                    onBackPressed();
                }
            });
        }
        beforeInitView();
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    public abstract void beforeInitView();

    public abstract void initView();

    public abstract void initData();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByIdNoCast(int id) {
        return (T) findViewById(id);
    }

    protected void setOnClick(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * 标题栏的标题
     */
    public TextView getToolbarTitle() {
        return (TextView) findViewById(R.id.toolbar_title);
    }

    /**
     * 是否显示返回键，默认显示
     */
    protected boolean isShowBacking() {
        return true;
    }

    /**
     * 加载对话框
     */
    public void showDialog() {
        // Built once and then reused, so repeated calls show the same non-cancelable dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(false);
        }
        // Showing is skipped while the activity is finishing. dismissDialog still works afterwards
        // because it checks isShowing first.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 空数据页面
     */
    public View getEmptyView(String msg, ViewGroup root) {
        // Inflated with attachToRoot false, so root only supplies layout params and the caller
        // must add the returned view itself.
        View view = LayoutInflater.from(this).inflate(R.layout.base_view_empty, root, false);
        ((TextView) view.findViewById(R.id.base_empty_text)).setText(msg);
        return view;
    }

    /**
     * 网络错误页面，重新加载按钮 cuowu_anniu 交给 onClick
     */
    public View getFailView(ViewGroup root) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_view_fail, root, false);
        // Clicks on the retry button reach this activity's onClick, so subclasses compare
        // v.getId() with R.id.cuowu_anniu to reload.
        view.findViewById(R.id.cuowu_anniu).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        dismissDialog();
        super.onDestroy();
    }
}
