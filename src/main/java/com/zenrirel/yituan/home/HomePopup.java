/*
 * Shows a full-screen menu that slides in from the left with three entries: custom, hot and
 * travel. Tapping an entry highlights it and opens HotActivity or AirSearchActivity for the last
 * two. It then stores the entry's index 0, 1 or 2 in the application-wide Pop field and closes the
 * menu. The next popup reads Pop when it is built and highlights the same entry again. Setup in
 * the constructor relies on view already being set by onCreatePopupView; if it is still null, no
 * listeners or highlight are attached.
 */
package com.zenrirel.yituan.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.home.flightcustom.AirSearchActivity;
import com.zenrirel.yituan.home.hot.HotActivity;
import com.zenrirel.yituan.tool.DimensUtils;

import razerdp.basepopup.BasePopupWindow;

public class HomePopup extends BasePopupWindow implements View.OnClickListener {
    /**
     * Kept to launch the chosen screens from onClick.
     */
    private Activity activity;
    private View view;
    private RelativeLayout dismiss;
    private LinearLayout home_Voyage_custom;
    private LinearLayout home_Hot_recommended;
    private LinearLayout home_Voyage_travel;
    private TextView home_Voyage_tv;
    private TextView home_Hot_tv;
    private TextView home_VoyageGo_tv;
    private ImageView home_Voyage_iv;
    private ImageView home_Hot_iv;
    private ImageView home_VoyageGo_iv;
    private Intent intent;
    public HomePopup(Activity activity) {
        super(activity);
        this.activity=activity;
        setPopupWindowFullScreen(true);
        iniCreate();
    }

    @Override
    protected Animation initShowAnimation() {
        // Starts 350 dp to the left of its resting place and arrives there after 500 ms. With
        // tension 0 the OvershootInterpolator works out to (t-1)^3+1, so the motion only
        // decelerates and never passes the end point.
        TranslateAnimation showAnimation = new TranslateAnimation(
                -DimensUtils.dipToPx(getContext(),350), 0, 0, 0);
        showAnimation.setDuration(500);
        showAnimation.setInterpolator(new OvershootInterpolator(0F));
        return showAnimation;
    }
    @Override
    protected Animation initExitAnimation() {
        // Mirrors the show animation, moving from rest back out 350 dp to the left over the same
        // 500 ms and curve.
        TranslateAnimation exitAnimation = new TranslateAnimation(
                0 , -DimensUtils.dipToPx(getContext(),350), 0, 0);
        exitAnimation.setDuration(500);
        exitAnimation.setInterpolator(new OvershootInterpolator(0F));
        return exitAnimation;
    }

    @Override
    public View getClickToDismissView() {
        // Reads from the inflated view, so it only works once onCreatePopupView has run. Touches
        // on this layout close the popup.
        dismiss= (RelativeLayout) view.findViewById(R.id.popup_home_guanbi);
        return dismiss;
    }

    @Override
    public View onCreatePopupView() {
        // Inflated with no parent and cached in view, which every later findViewById in this class
        // uses.
        view= LayoutInflater.from(getContext()).inflate(R.layout.popup_home, null);
        return view;
    }

    @Override
    public View initAnimaView() {
        return view.findViewById(R.id.popup_home_neirong);
    }
    private void iniCreate(){
        // Skips all lookups when the view has not been inflated yet, leaving every child field
        // null.
        if(null!=view){
            iniView();
            iniClick();
        }

    }

    private void iniView() {
        home_Voyage_custom= (LinearLayout) view.findViewById(R.id.home_Voyage_custom);
        home_Hot_recommended= (LinearLayout) view.findViewById(R.id.home_Hot_recommended);
        home_Voyage_travel= (LinearLayout) view.findViewById(R.id.home_Voyage_travel);
        home_Voyage_iv= (ImageView) view.findViewById(R.id.home_Voyage_iv);
        home_Hot_iv= (ImageView) view.findViewById(R.id.home_Hot_iv);
        home_VoyageGo_iv= (ImageView) view.findViewById(R.id.home_VoyageGo_iv);
        home_Voyage_tv= (TextView) view.findViewById(R.id.home_Voyage_tv);
        home_Hot_tv= (TextView) view.findViewById(R.id.home_Hot_tv);
        home_VoyageGo_tv= (TextView) view.findViewById(R.id.home_VoyageGo_tv);
    }

    private void iniClick() {
        home_Voyage_custom.setOnClickListener(this);
        home_Hot_recommended.setOnClickListener(this);
        home_Voyage_travel.setOnClickListener(this);
        //pop状态记录
        if(YTApplication.newInstance().Pop==0){
            home_Voyage_iv.setImageResource(R.drawable.custom_select);
            home_Voyage_tv.setTextColor(Color.parseColor("#FF9B14"));
        }else if(YTApplication.newInstance().Pop==1){
            home_Hot_iv.setImageResource(R.drawable.hot_select);
            home_Hot_tv.setTextColor(Color.parseColor("#FF9B14"));
        }else{
            home_VoyageGo_iv.setImageResource(R.drawable.travel_select);
            home_VoyageGo_tv.setTextColor(Color.parseColor("#FF9B14"));
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch repaints all three entries, giving only the tapped one the highlight
        // background, selected icon and orange text while the others turn gray. It then saves the
        // entry's index and dismisses.
        switch (v.getId()){
            case R.id.home_Voyage_custom:
                home_Voyage_custom.setBackgroundResource(R.drawable.shap_home_pop);
                home_Hot_recommended.setBackgroundResource(R.color.C7);
                home_Voyage_travel.setBackgroundResource(R.color.C7);
                home_Voyage_iv.setImageResource(R.drawable.custom_select);
                home_Hot_iv.setImageResource(R.drawable.hot);
                home_VoyageGo_iv.setImageResource(R.drawable.travel);
                home_Voyage_tv.setTextColor(Color.parseColor("#FF9B14"));
                home_Hot_tv.setTextColor(Color.parseColor("#999999"));
                home_VoyageGo_tv.setTextColor(Color.parseColor("#999999"));
                // The custom entry starts no screen; it only records 0 and closes.
                YTApplication.newInstance().Pop=0;
                dismiss();
                break;
            case R.id.home_Hot_recommended:
                home_Voyage_custom.setBackgroundResource(R.color.C7);
                home_Hot_recommended.setBackgroundResource(R.drawable.shap_home_pop);
                home_Voyage_travel.setBackgroundResource(R.color.C7);
                home_Voyage_iv.setImageResource(R.drawable.custom);
                home_Hot_iv.setImageResource(R.drawable.hot_select);
                home_VoyageGo_iv.setImageResource(R.drawable.travel);
                home_Voyage_tv.setTextColor(Color.parseColor("#999999"));
                home_Hot_tv.setTextColor(Color.parseColor("#FF9B14"));
                home_VoyageGo_tv.setTextColor(Color.parseColor("#999999"));
                // The hot screen is started before Pop becomes 1, so the next popup opens with
                // this entry highlighted.
                intent=new Intent(activity, HotActivity.class);
                activity.startActivity(intent);
                YTApplication.newInstance().Pop=1;
                dismiss();
                break;
            case R.id.home_Voyage_travel:
                home_Voyage_custom.setBackgroundResource(R.color.C7);
                home_Hot_recommended.setBackgroundResource(R.color.C7);
                home_Voyage_travel.setBackgroundResource(R.drawable.shap_home_pop);
                home_Voyage_iv.setImageResource(R.drawable.custom);
                home_Hot_iv.setImageResource(R.drawable.hot);
                home_VoyageGo_iv.setImageResource(R.drawable.travel_select);
                home_Voyage_tv.setTextColor(Color.parseColor("#999999"));
                home_Hot_tv.setTextColor(Color.parseColor("#999999"));
                home_VoyageGo_tv.setTextColor(Color.parseColor("#FF9B14"));
                intent=new Intent(activity, AirSearchActivity.class);
                activity.startActivity(intent);
                // With Pop at 2, iniClick on the next popup falls to its else branch and
                // highlights the travel entry.
                YTApplication.newInstance().Pop=2;
                dismiss();
                break;
        }

    }
}
