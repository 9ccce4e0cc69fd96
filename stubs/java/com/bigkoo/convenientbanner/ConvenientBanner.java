// Stand-in for ConvenientBanner 2.0.x (com.bigkoo.convenientbanner.ConvenientBanner): a looping ViewPager of pages
// made by Holders, with an indicator row (drawables given by the caller) and optional turning every n ms; a touch
// pauses the turning. Usable from layouts by its full class name.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends LinearLayout {
    private static final int MULTIPLE_COUNT = 300;

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    private List<T> mDatas;
    private CBViewHolderCreator mHolderCreator;
    private int[] mPageIndicatorId;
    private final ArrayList<ImageView> mPointViews = new ArrayList<>();
    private final LoopViewPager mViewPager;
    private final LinearLayout mPointLayout;
    private long mAutoTurningTime;
    private boolean mTurning;
    private boolean mCanTurn;

    private final Runnable mAdSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (mTurning) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                postDelayed(mAdSwitchTask, mAutoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout root = new RelativeLayout(context);
        mViewPager = new LoopViewPager(context);
        mViewPager.setId(View.generateViewId());
        root.addView(mViewPager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPointLayout = new LinearLayout(context);
        mPointLayout.setOrientation(HORIZONTAL);
        RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pointParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pointParams.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        root.addView(mPointLayout, pointParams);
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mDatas = datas;
        mHolderCreator = holderCreator;
        mViewPager.setAdapter(new BannerPageAdapter());
        if (!mDatas.isEmpty()) mViewPager.setCurrentItem(mDatas.size() * MULTIPLE_COUNT / 2, false);
        return this;
    }

    /** Rebuilds the pages and the indicators after the data list changed. */
    public void notifyDataSetChanged() {
        mViewPager.getAdapter().notifyDataSetChanged();
        if (mPageIndicatorId != null) setPageIndicator(mPageIndicatorId);
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        mPointLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** ids[0] marks the other pages, ids[1] the current one. */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorId) {
        mPointLayout.removeAllViews();
        mPointViews.clear();
        mPageIndicatorId = pageIndicatorId;
        if (mDatas == null) return this;
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView pointView = new ImageView(getContext());
            pointView.setPadding(5, 0, 5, 0);
            mPointViews.add(pointView);
            mPointLayout.addView(pointView);
        }
        updateIndicator();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPointLayout.getLayoutParams();
        // The align argument is ignored in this stub and the indicator row is always centred; the
        // library also offers left and right alignment and places the row by the value given.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mPointLayout.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        if (mTurning) stopTurning();
        mCanTurn = true;
        mAutoTurningTime = autoTurningTime;
        mTurning = true;
        postDelayed(mAdSwitchTask, autoTurningTime);
        return this;
    }

    /**
     * Private in this stub, while the library exposes stopTurning publicly.
     */
    private void stopTurning() {
        mTurning = false;
        removeCallbacks(mAdSwitchTask);
    }

    public void setManualPageable(boolean manualPageable) {
        mViewPager.mCanScroll = manualPageable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            if (mCanTurn) startTurning(mAutoTurningTime);
        } else if (action == MotionEvent.ACTION_DOWN) {
            if (mCanTurn) stopTurning();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void updateIndicator() {
        if (mPageIndicatorId == null || mPointViews.isEmpty()) return;
        int current = mViewPager.getCurrentItem() % mPointViews.size();
        for (int i = 0; i < mPointViews.size(); i++) {
            mPointViews.get(i).setImageResource(mPageIndicatorId[i == current ? 1 : 0]);
        }
    }

    private class BannerPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size() * MULTIPLE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = position % mDatas.size();
            Holder<T> holder = (Holder<T>) mHolderCreator.createHolder();
            View view = holder.createView(container.getContext());
            holder.UpdateUI(container.getContext(), realPosition, mDatas.get(realPosition));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /** A ViewPager the user can swipe only while mCanScroll. */
    private static class LoopViewPager extends ViewPager {
        private boolean mCanScroll = true;

        LoopViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mCanScroll && super.onTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mCanScroll && super.onInterceptTouchEvent(ev);
        }
    }
}
