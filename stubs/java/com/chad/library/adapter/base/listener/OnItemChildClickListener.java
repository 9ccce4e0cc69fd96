// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.listener.OnItemChildClickListener):
// a RecyclerView touch listener that never intercepts; on a single tap it reports the first child view marked with
// BaseViewHolder.addOnClickListener that is shown, enabled and under the finger.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemChildClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector mGestureDetector;
    private RecyclerView mRecyclerView;

    public OnItemChildClickListener() {
    }

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mRecyclerView != rv || mGestureDetector == null) {
            mRecyclerView = rv;
            mGestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    return handleTap(ev);
                }
            });
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mGestureDetector != null) mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Only reports the tap; the library's click listener also shows a pressed state on the touched
     * child, which this stub never sets.
     */
    private boolean handleTap(MotionEvent e) {
        RecyclerView rv = mRecyclerView;
        if (rv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return false;
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) return false;
        RecyclerView.ViewHolder vh = rv.getChildViewHolder(child);
        if (!(vh instanceof BaseViewHolder) || vh.getItemViewType() == BaseQuickAdapter.EMPTY_VIEW) return false;
        BaseViewHolder holder = (BaseViewHolder) vh;
        for (Integer id : holder.getChildClickViewIds()) {
            View childView = child.findViewById(id);
            if (childView != null && childView.isShown() && childView.isEnabled() && inRangeOfView(childView, e)) {
                onSimpleItemChildClick((BaseQuickAdapter) rv.getAdapter(), childView, holder.getLayoutPosition());
                return true;
            }
        }
        return false;
    }

    private static boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
