/*
 * onDraw and onTouchEvent both split the height into LETTERS.length equal slots, so a touch maps
 * to the key drawn under it. choose holds the slot under the finger: it picks the highlight colour
 * and stops repeated moves inside one slot from firing again. Lifting or cancelling the touch
 * clears it and hides the overlay.
 */
package com.zenrirel.yituan.tool.cityList.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index of the city list: "最近", "热门", then A to Z (the section keys of
 * CityListAdapter). Touching or sliding over it reports the letter and shows it in the overlay.
 */
public class SideLetterBar extends View {
    /**
     * 28 keys; the first two match the keys CityListAdapter maps before its letters.
     */
    private static final String[] LETTERS = {"最近", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 means no slot is highlighted.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView overlay;
    private OnLetterChangedListener onLetterChangedListener;

    public SideLetterBar(Context context) {
        super(context);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float singleHeight = getHeight() / (float) LETTERS.length;
        paint.setAntiAlias(true);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF9B14") : Color.parseColor("#666666"));
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline is the slot's middle plus a third of the text size, which roughly
            // centres the glyphs: with height 560, slot 2 gets 40 + 10 + textSize / 3.
            float y = singleHeight * i + singleHeight / 2 + paint.getTextSize() / 3;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: height 560 and y 45 give 45 / 560 * 28 = 2.25, truncated to 2, which is "A".
        // The cast truncates toward zero, so a touch slightly above the top still gives 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Fires only when the finger enters a new slot; slots past the bottom, and below
                // -1 above the top, are ignored.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(LETTERS[index]);
                    }
                    if (overlay != null) {
                        overlay.setVisibility(VISIBLE);
                        overlay.setText(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                break;
        }
        // Consuming every event, including DOWN, keeps MOVE and UP coming to this view.
        return true;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
