/*
 * Shows a three-row sort popup. Type 1 labels the rows early-to-late and late-to-early, type 2
 * low-to-high and high-to-low, and both end with a default row. The last chosen index is stored in
 * ACache under "sort1" or "sort2" by type, and is used to highlight that row when the popup is
 * built. Tapping a row highlights it, stores its index, posts an EventSortBean with the index,
 * label and type, then dismisses the popup.
 */
package com.zenrirel.yituan.home.flightcustom.searchlist.pop;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.tool.ACache;
import com.zenrirel.yituan.tool.DimensUtils;
import com.zhy.autolayout.AutoLinearLayout;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

/**
 * 机票 排序
 */
public class AirSortPopup extends BasePopupWindow {

    private View popupView;//view
    private ACache aCache;//缓存

    private TextView tv1, tv2, tv3;
    private ImageView iv1, iv2, iv3;
    private AutoLinearLayout popup_hotspot_anima;

    //存放三个ImageView
    private ImageView[] imageViews = new ImageView[3];
    //存放三个TextView
    private TextView[] textViews = new TextView[3];
    /**
     * Any value other than 1 or 2 keeps the labels from the inflated layout, restores nothing, and
     * makes clicks only highlight and dismiss.
     */
    private int type = -1;//根据type判断是默认还是时间

    /**
     * @param context
     * @param type    判断是默认还是时间   1是时间  2是默认
     */
    public AirSortPopup(Activity context, int type) {
        super(context);
        this.type = type;
        // Fetched before bindEvent, because Date reads the stored choice from it.
        aCache = ACache.get(context);
        // Must come after type is set, since Date switches on it.
        bindEvent();
    }

    @Override
    public void showPopupWindow(View v) {
        //是否相对于锚点的位置显示
        setRelativeToAnchorView(true);
        // 偏移量 从下到上
        setOffsetY(v.getHeight());
        // The anchor's height is read on each show, so the offset follows the anchor's current
        // size.
        super.showPopupWindow(v);
    }

    @Override
    protected Animation initShowAnimation() {
        // Same slide as the filter popup: in from 350dp below over 450ms, and back out on exit.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0f,
                0f,
                DimensUtils.dipToPx(getContext(), 350),
                0f);
        translateAnimation.setDuration(450);
        translateAnimation.setInterpolator(new OvershootInterpolator(1f));
        return translateAnimation;
    }

    @Override
    protected Animation initExitAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0f,
                0f,
                0f,
                DimensUtils.dipToPx(getContext(), 350)
        );
        translateAnimation.setDuration(450);
        translateAnimation.setInterpolator(new OvershootInterpolator(-4f));
        return translateAnimation;
    }

    @Override
    public View getClickToDismissView() {
        // Tapping this view dismisses the popup.
        return popupView.findViewById(R.id.popup_hotspot_guanbi);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_air_sort, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_hotspot_anima);
    }

    /**
     * 绑定控件 及点击事件
     */
    private void bindEvent() {
        // popupView comes from onCreatePopupView; while it is null, no views are bound and no
        // listeners set.
        if (popupView != null) {
            tv1 = (TextView) popupView.findViewById(R.id.popup_hotspot_tv1);
            tv2 = (TextView) popupView.findViewById(R.id.popup_hotspot_tv2);
            tv3 = (TextView) popupView.findViewById(R.id.popup_hotspot_tv3);

            iv1 = (ImageView) popupView.findViewById(R.id.popup_hotspot_iv1);
            iv2 = (ImageView) popupView.findViewById(R.id.popup_hotspot_iv2);
            iv3 = (ImageView) popupView.findViewById(R.id.popup_hotspot_iv3);

            // Container of the rows; Click wires its children by index to the text and image views
            // above.
            popup_hotspot_anima = (AutoLinearLayout) findViewById(R.id.popup_hotspot_anima);

            Date();
            Click();
        }
    }

    /**
     * 处理数据
     */
    private void Date() {
        // The arrays let change and Click address rows by index 0 to 2.
        imageViews[0] = iv1;
        imageViews[1] = iv2;
        imageViews[2] = iv3;

        textViews[0] = tv1;
        textViews[1] = tv2;
        textViews[2] = tv3;

        switch (type) {
            case 1:
                tv1.setText("从早到晚");
                tv2.setText("从晚到早");
                tv3.setText("默认推荐");
                break;
            case 2:
                tv1.setText("从低到高");
                tv2.setText("从高到低");
                tv3.setText("默认推荐");
                break;
        }

        // Each type keeps its own stored choice, so the two sort popups do not overwrite each
        // other.
        String cachedPosition = null;
        switch (type) {
            case 1:
                cachedPosition = aCache.getAsString("sort1");
                break;
            case 2:
                cachedPosition = aCache.getAsString("sort2");
                break;
        }
        LogUtils.e(cachedPosition);
        // A missing or empty value leaves every row unhighlighted; a stored "2" highlights the
        // third row, 默认推荐.
        if (!TextUtils.isEmpty(cachedPosition)) {
            change(Integer.parseInt(cachedPosition));
        }
    }

    /**
     * 点击事件
     */
    private void Click() {
        // Child i is paired with textViews[i] and imageViews[i], so the container must hold
        // exactly the three rows in order; an extra child would index past the arrays.
        for (int i = 0; i < popup_hotspot_anima.getChildCount(); i++) {
            final int finalI = i;
            popup_hotspot_anima.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    change(finalI);
                    switch (type) {
                        case 1:
                            // Stored as text because Date reads it back with getAsString and
                            // parseInt.
                            aCache.put("sort1", finalI + "");
                            // The event carries the index, the shown label and the type, so the
                            // receiver can tell which popup sent it.
                            EventBus.getDefault().post(new EventSortBean(finalI, textViews[finalI].getText().toString(), 1));
                            break;
                        case 2:
                            aCache.put("sort2", finalI + "");
                            EventBus.getDefault().post(new EventSortBean(finalI, textViews[finalI].getText().toString(), 2));
                            break;
                    }
                    // Dismisses after any row tap, whatever the type.
                    dismiss();
                }
            });
        }
    }

    /**
     * Highlights one row: its check image shows and its text turns blue, while the other rows hide
     * their image and turn grey. A position outside 0 to 2 greys all rows.
     */
    private void change(int position) {
        for (int i = 0; i < imageViews.length; i++) {
            if (i == position) {
                imageViews[i].setVisibility(View.VISIBLE);
                textViews[i].setTextColor(Color.parseColor("#52C1F1"));
            } else {
                imageViews[i].setVisibility(View.GONE);
                textViews[i].setTextColor(Color.parseColor("#838383"));
            }
        }

    }

}
