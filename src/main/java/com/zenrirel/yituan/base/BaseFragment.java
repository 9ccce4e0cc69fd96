/*
 * Fragment counterpart of BaseActivity. onCreateView inflates the layout, stores it in rootView,
 * and runs beforeInitView, initView and initData before returning the view. Clicks registered
 * through setOnClick, and the fail view's retry button, go to this fragment's onClick. One
 * progress dialog is built on first use and is dismissed when the view is destroyed.
 */
package com.zenrirel.yituan.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrirel.yituan.R;

/**
 * Fragment基类：getLayoutId → inflate → beforeInitView → initView → initData
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        beforeInitView();
        // rootView is assigned first, so findViewByIdNoCast works from initView onward. Before
        // onCreateView it is still null.
        initView(rootView);
        initData();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void beforeInitView();

    protected abstract void initView(View rootView);

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByIdNoCast(int id) {
        // The cast is unchecked, and the search covers only this fragment's own view tree.
        return (T) rootView.findViewById(id);
    }

    protected void setOnClick(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * 加载对话框
     */
    protected void showDialog() {
        if (progressDialog == null) {
            // The host activity is the dialog's context, so showDialog must be called while the
            // fragment is attached.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    protected void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 空数据页面
     */
    protected View getEmptyView(String msg, ViewGroup root) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.base_view_empty, root, false);
        ((TextView) view.findViewById(R.id.base_empty_text)).setText(msg);
        return view;
    }

    /**
     * 网络错误页面，重新加载按钮 cuowu_anniu 交给 onClick
     */
    protected View getFailView(ViewGroup root) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.base_view_fail, root, false);
        view.findViewById(R.id.cuowu_anniu).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dismissed together with the view, so the dialog does not stay on screen once the page's
        // view is gone.
        dismissDialog();
        super.onDestroyView();
    }
}
