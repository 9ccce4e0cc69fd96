// Stand-in for BasePopup 1.x (razerdp.basepopup.BasePopupWindow, 1.7-1.8.4 API): a full-size PopupWindow over the
// Activity's content. The constructor calls onCreatePopupView, initAnimaView, getClickToDismissView and the
// animation factories, so a subclass's fields set in those are ready before its own constructor body runs.
package razerdp.basepopup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    protected View mAnimaView;

    private final Context mContext;
    private final View mPopupView;
    private final PopupWindow mPopupWindow;
    private final Animation mShowAnimation;
    private final Animator mShowAnimator;
    private final Animation mExitAnimation;
    private final Animator mExitAnimator;
    private boolean isExitAnimaPlaying;
    private boolean relativeToAnchorView;
    private boolean autoLocatePopup;
    private int offsetY;

    public BasePopupWindow(Context context) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true) {
            // Back and outside taps close through the popup's own dismiss(), as the library's do.
            @Override
            public void dismiss() {
                if (isExitAnimaPlaying) super.dismiss();
                else BasePopupWindow.this.dismiss();
            }
        };
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(0);
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (mAnimaView != null) {
            // Taps inside the content must not reach the dismiss view behind it.
            mAnimaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        mShowAnimation = initShowAnimation();
        mShowAnimator = initShowAnimator();
        mExitAnimation = initExitAnimation();
        mExitAnimator = initExitAnimator();
        if (mExitAnimation != null) {
            mExitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    realDismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        if (mExitAnimator != null) {
            mExitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    realDismiss();
                }
            });
        }
    }

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    protected Animation initExitAnimation() {
        return null;
    }

    protected Animator initShowAnimator() {
        return null;
    }

    protected Animator initExitAnimator() {
        return null;
    }

    public Context getContext() {
        return mContext;
    }

    public View findViewById(int id) {
        return mPopupView == null ? null : mPopupView.findViewById(id);
    }

    /** Lets the window cover the status bar too. */
    public void setPopupWindowFullScreen(boolean needFullScreen) {
        // Before Android 10 this stub leaves the window unchanged, while BasePopup also sets the
        // PopupWindow's layout-in-screen flag on older versions through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mPopupWindow.setIsLaidOutInScreen(needFullScreen);
        }
    }

    public void setRelativeToAnchorView(boolean relativeToAnchorView) {
        this.relativeToAnchorView = relativeToAnchorView;
    }

    public void setAutoLocatePopup(boolean autoLocatePopup) {
        this.autoLocatePopup = autoLocatePopup;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /** Shows over the whole Activity content. */
    public void showPopupWindow() {
        tryToShowPopup(null);
    }

    /** Shows below the anchor (above it when auto-locate is on and there is no room below). */
    public void showPopupWindow(View anchor) {
        tryToShowPopup(anchor);
    }

    private void tryToShowPopup(View anchor) {
        if (mPopupWindow.isShowing()) return;
        if (anchor != null && relativeToAnchorView) {
            int yOff = offsetY;
            if (autoLocatePopup) {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                mPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int popupHeight = mPopupView.getMeasuredHeight();
                int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
                if (screenHeight - (location[1] + offsetY) < popupHeight) {
                    yOff = -anchor.getHeight() - popupHeight - offsetY;
                }
            }
            mPopupWindow.showAsDropDown(anchor, 0, yOff);
        } else {
            View parent = anchor != null ? anchor
                    : ((Activity) mContext).findViewById(android.R.id.content);
            mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, offsetY);
        }
        if (mShowAnimation != null && mAnimaView != null) {
            mAnimaView.clearAnimation();
            mAnimaView.startAnimation(mShowAnimation);
        } else if (mShowAnimator != null) {
            mShowAnimator.start();
        }
    }

    /** Plays the exit animation (if any) and then closes; does nothing when not showing. */
    public void dismiss() {
        if (!mPopupWindow.isShowing() || isExitAnimaPlaying) return;
        if (mExitAnimation != null && mAnimaView != null) {
            isExitAnimaPlaying = true;
            mAnimaView.clearAnimation();
            mAnimaView.startAnimation(mExitAnimation);
        } else if (mExitAnimator != null) {
            isExitAnimaPlaying = true;
            mExitAnimator.start();
        } else {
            realDismiss();
        }
    }

    private void realDismiss() {
        isExitAnimaPlaying = true;
        if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
        isExitAnimaPlaying = false;
    }
}
