/*
 * Shows a single image, loaded by Glide from the aaa extra, as the target of a content transition.
 * Setup happens in getLayoutId and beforeInitView; the other lifecycle hooks are empty, and going
 * back plays the transition in reverse.
 */
package com.zenrirel.yituan.home.hot;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.BaseActivity;
import com.bumptech.glide.Glide;

public class NewActivity extends BaseActivity {
    private ImageView imageView;


    /**
     * 启用内容转场动画
     *
     * @return 布局文件Id
     */
    @Override
    protected int getLayoutId() {
        // Window features must be requested before any content is set, so the request is made
        // here, ahead of returning the layout.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        return R.layout.activity_new;
    }


    /**
     * 初始化View
     */

    @Override
    public void beforeInitView() {
        getToolbarTitle().setText("热门推荐");
        imageView = (ImageView) findViewById(R.id.imageview);
        // bbb must match the transition name that the launching activity gives its shared view.
        ViewCompat.setTransitionName(imageView, "bbb");
        Glide.with(this).load(getIntent().getStringExtra("aaa")).into(imageView);

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    //回退时结束转场动画
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAfterTransition();
    }
}
