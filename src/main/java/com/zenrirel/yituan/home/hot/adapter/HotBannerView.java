/*
 * Builds one banner page. createView makes a single center-cropped ImageView, and UpdateUI loads
 * the page's image into it with Glide. A click opens NewActivity with a shared-element transition.
 * The image address is stored in OrderBean.OrderId and is passed on as the "aaa" extra.
 */
package com.zenrirel.yituan.home.hot.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.home.hot.NewActivity;
import com.zenrirel.yituan.home.oneway.bean.OrderBean;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

/**
 * 轮播图的一页：OrderBean.OrderId 是图片地址，点击打开 NewActivity（共享元素 "bbb"）
 */
public class HotBannerView implements Holder<OrderBean> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final OrderBean data) {
        // Must equal the name given to makeSceneTransitionAnimation below, so NewActivity can
        // match its own view named "bbb". Every page uses this same name.
        ViewCompat.setTransitionName(imageView, "bbb");
        // The logo drawable is shown until the image arrives.
        Glide.with(context).load(data.OrderId).placeholder(R.drawable.logo).centerCrop().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewActivity.class);
                intent.putExtra("aaa", data.OrderId);
                // context is cast to Activity, so a page built with a non-activity context throws
                // ClassCastException on click.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, v, "bbb");
                ActivityCompat.startActivity(context, intent, options.toBundle());
            }
        });
    }
}
