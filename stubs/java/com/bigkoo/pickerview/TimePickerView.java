// Stand-in for PickerView 3.2.x (com.bigkoo.pickerview.TimePickerView): a date/time picker with one column per
// field that setType turns on (year, month, day, hour, minute, second), starting at now; submit reports the Date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private boolean[] type = new boolean[]{true, true, true, true, true, true};
        private int textSizeContent = 18;
        private int textSizeTitle = 18;
        private String textContentTitle;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        /** year, month, day, hour, minute, second. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setContentSize(int textSizeContent) {
            this.textSizeContent = textSizeContent;
            return this;
        }

        public Builder setTitleSize(int textSizeTitle) {
            this.textSizeTitle = textSizeTitle;
            return this;
        }

        public Builder setTitleText(String textContentTitle) {
            this.textContentTitle = textContentTitle;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final PickerDialog pickerDialog = new PickerDialog(builder.context, builder.textContentTitle,
                builder.textSizeTitle, 17);
        final Calendar calendar = Calendar.getInstance();
        final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= builder.type.length || !builder.type[i]) continue;
            NumberPicker picker = pickerDialog.addColumn(builder.context, builder.textSizeContent);
            picker.setMinValue(MIN[i]);
            picker.setMaxValue(MAX[i]);
            picker.setValue(calendar.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            pickers[i] = picker;
        }
        pickerDialog.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                int year = pickers[0] != null ? pickers[0].getValue() : calendar.get(Calendar.YEAR);
                int month = pickers[1] != null ? pickers[1].getValue() - 1 : 0;
                chosen.set(year, month, 1);
                int day = pickers[2] != null ? pickers[2].getValue() : 1;
                // The day column always runs 1 to 31 in this stub, so a day past the month's end
                // is cut to the month's last day here; the PickerView wheel itself shrinks the day
                // range to fit the chosen month.
                chosen.set(Calendar.DAY_OF_MONTH, Math.min(day, chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
                for (int i = 3; i < FIELDS.length; i++) {
                    if (pickers[i] != null) chosen.set(FIELDS[i], pickers[i].getValue());
                }
                if (builder.timeSelectListener != null) builder.timeSelectListener.onTimeSelect(chosen.getTime(), v);
                pickerDialog.dialog.dismiss();
            }
        });
        pickerDialog.dialog.show();
    }
}
