/*
 * Shows a full-screen popup that breaks a fare into adult and child rows (ticket price,
 * airport-plus-fuel fees, discount or service fee, headcount) and a grand total. The constructor
 * first stores the two passenger counts. It then binds the views, hiding any row whose count is
 * zero, and fills the texts from the NeedData fields. Money values arrive as numeric strings or
 * doubles and are always cut down to whole numbers by an int cast before they are shown. The popup
 * body slides and fades in and out through the two Animator factories.
 */
package com.zenrirel.yituan.home.hot.reservation.pop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.home.oneway.bean.NeedData;
import com.zenrirel.yituan.tool.OverShootInterpolator;

import razerdp.basepopup.BasePopupWindow;

public class PricePop extends BasePopupWindow {

    private RelativeLayout dismiss;
    private View view;
    private NeedData needData;
    private int adultjijian, adult_count, price, child_count;
    private TextView adult_jijian_price, adult_fee_price, adult_ticket_price, adult_count1, adult_count2, adult_count3;
    private TextView child_jijian_price, child_fee_price, child_ticket_price, child_count1, child_count2, child_count3;
    private TextView total_price;
    private TextView adult_fee_tv, child_fee_tv;

    /**
     * The counts must be stored before initView runs, because initView reads them to hide empty
     * rows. Data() must come after initView, because it writes into the TextViews that initView
     * looks up.
     */
    public PricePop(Activity context, NeedData needData, int adult_count, int child_count) {
        super(context);
        this.needData = needData;
        this.adult_count = adult_count;
        this.child_count = child_count;
        setPopupWindowFullScreen(true);
        initView();
        Data();
    }

    @Override
    public Animator initShowAnimator() {
        AnimatorSet set = new AnimatorSet();
        // The body starts 250 px below its resting place and rises to 0 over 600 ms with an
        // overshoot curve. At the same time it fades from 0.4 to full opacity over 375 ms, so it
        // is fully opaque before the slide settles.
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(mAnimaView, "translationY", 250, 0)
                .setDuration(600);
        transAnimator.setInterpolator(new OverShootInterpolator());
        ObjectAnimator alphaAnima = ObjectAnimator.ofFloat(mAnimaView, "alpha", 0.4f, 1f)
                .setDuration(375);
        set.playTogether(transAnimator, alphaAnima);
        return set;
    }

    @Override
    public Animator initExitAnimator() {
        AnimatorSet set = new AnimatorSet();
        // The exit reverses the show motion over 600 ms, while the fade to 0 takes 800 ms. The
        // body keeps fading for about 200 ms after it has stopped moving.
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(mAnimaView, "translationY", 0, 250)
                .setDuration(600);
        transAnimator.setInterpolator(new OverShootInterpolator(-6.0f));
        ObjectAnimator alphaAnima = ObjectAnimator.ofFloat(mAnimaView, "alpha", 1f, 0f)
                .setDuration(800);
        set.playTogether(transAnimator, alphaAnima);
        return set;
    }

    @Override
    protected Animation initShowAnimation() {
        // No view Animation is supplied for showing; the Animator from initShowAnimator carries
        // the effect.
        return null;
    }

    @Override
    public View initAnimaView() {
        // This is the view the show and exit Animators move. It is only the content block, not the
        // full-screen root.
        return view.findViewById(R.id.pricedetail_neirong);
    }

    @Override
    public View getClickToDismissView() {
        // Also caches the close container in the dismiss field.
        dismiss = (RelativeLayout) view.findViewById(R.id.pricedetail_guanbi);
        return dismiss;
    }

    @Override
    public View onCreatePopupView() {
        // Inflates with no parent. The result is kept in view, which every later findViewById here
        // depends on.
        view = LayoutInflater.from(getContext()).inflate(R.layout.popup_pricedetail, null);
        return view;
    }

    private void initView() {
        // If view is still unset, no TextView field gets bound.
        if (view != null) {
            total_price = (TextView) view.findViewById(R.id.total_price);
            adult_ticket_price = (TextView) view.findViewById(R.id.adult_ticket_price);
            adult_count1 = (TextView) view.findViewById(R.id.adult_count1);
            adult_jijian_price = (TextView) view.findViewById(R.id.adult_jijian_price);
            adult_count2 = (TextView) view.findViewById(R.id.adult_count2);
            adult_fee_price = (TextView) view.findViewById(R.id.adult_fee_price);
            adult_count3 = (TextView) view.findViewById(R.id.adult_count3);
            child_ticket_price = (TextView) view.findViewById(R.id.child_ticket_price);
            child_count1 = (TextView) view.findViewById(R.id.child_count1);
            child_jijian_price = (TextView) view.findViewById(R.id.child_jijian_price);
            child_count2 = (TextView) view.findViewById(R.id.child_count2);
            child_fee_price = (TextView) view.findViewById(R.id.child_fee_price);
            child_count3 = (TextView) view.findViewById(R.id.child_count3);
            adult_fee_tv = (TextView) view.findViewById(R.id.adult_fee_tv);
            child_fee_tv = (TextView) view.findViewById(R.id.child_fee_tv);
            // A count of zero hides that whole passenger row, so the popup only lists passenger
            // types that are actually booked.
            if (adult_count == 0) {
                view.findViewById(R.id.priced_layout1).setVisibility(View.GONE);
            }
            if (child_count == 0) {
                view.findViewById(R.id.priced_layout2).setVisibility(View.GONE);
            }
        }
    }

    private void Data() {
        // The ticket price is a numeric string. It is parsed as a double and truncated, so "980.9"
        // is shown as 980.
        adult_ticket_price.setText("" + (int) Double.parseDouble(needData.AdultTicketPrice));
        // The two fees are added before the cast: 50.0 + 70.5 = 120.5, shown as 120.
        adult_jijian_price.setText("" + (int) (needData.TotalAirportFee + needData.TotalFuelFee));
        // The child fees are what the child settlement price adds to the child ticket price.
        child_jijian_price.setText("" + (int) (needData.ChildSettlementPrice - Double.parseDouble(needData.ChildTicketPrice)));
        // A positive FavorablePrice labels both rows "优惠" and shows the value. Zero or a negative
        // value switches both labels to "手续费".
        if (Double.parseDouble(needData.FavorablePrice) > 0.00) {
            adult_fee_tv.setText("优惠");
            child_fee_tv.setText("优惠");
            adult_fee_price.setText("" + (int) (Double.parseDouble(needData.FavorablePrice)));
            child_fee_price.setText("" + (int) (Double.parseDouble(needData.FavorablePrice)));
        } else {
            adult_fee_tv.setText("手续费");
            child_fee_tv.setText("手续费");
            // Math.abs shows the magnitude, so a FavorablePrice of "-30" appears as 30. The same
            // figure is written for adults and children.
            adult_fee_price.setText("" + (int) (Math.abs(Double.parseDouble(needData.FavorablePrice))));
            child_fee_price.setText("" + (int) (Math.abs(Double.parseDouble(needData.FavorablePrice))));
        }
        child_ticket_price.setText("" + (int) Double.parseDouble(needData.ChildTicketPrice));
        getTotal_Price();
    }

    public void getTotal_Price() {
        adult_count1.setText((adult_count) + "人");
        adult_count2.setText((adult_count) + "人");
        adult_count3.setText((adult_count) + "人");

        child_count1.setText((child_count) + "人");
        child_count2.setText((child_count) + "人");
        child_count3.setText((child_count) + "人");
        // Each settlement price is truncated before it is multiplied. With 2 adults at 980.6 and 1
        // child at 500.0, the total is 2*980 + 500*1 = 2460, not 2461.2.
        price = adult_count * (int) (needData.AdultSettlementPrice) + ((int) needData.ChildSettlementPrice) * child_count;
        total_price.setText("" + (price));
    }
}
