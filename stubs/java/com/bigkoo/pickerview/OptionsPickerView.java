// Stand-in for PickerView 3.2.x (com.bigkoo.pickerview.OptionsPickerView): a one-column options picker; submit
// reports the chosen index to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private String textContentTitle;
        private int textSizeSubmitCancel = 17;
        private int textSizeContent = 18;
        private int textSizeTitle = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder setTitleText(String textContentTitle) {
            this.textContentTitle = textContentTitle;
            return this;
        }

        public Builder setSubCalSize(int textSizeSubmitCancel) {
            this.textSizeSubmitCancel = textSizeSubmitCancel;
            return this;
        }

        public Builder setContentTextSize(int textSizeContent) {
            this.textSizeContent = textSizeContent;
            return this;
        }

        public Builder setTitleSize(int textSizeTitle) {
            this.textSizeTitle = textSizeTitle;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private List<T> optionsItems;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    /** The list is read when the picker is shown, so later changes to it are shown. */
    public void setPicker(List<T> optionsItems) {
        this.optionsItems = optionsItems;
    }

    public void show() {
        final PickerDialog pickerDialog = new PickerDialog(builder.context, builder.textContentTitle,
                builder.textSizeTitle, builder.textSizeSubmitCancel);
        final NumberPicker picker = pickerDialog.addColumn(builder.context, builder.textSizeContent);
        if (optionsItems != null && !optionsItems.isEmpty()) {
            String[] values = new String[optionsItems.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = String.valueOf(optionsItems.get(i));
            }
            picker.setMinValue(0);
            picker.setMaxValue(values.length - 1);
            picker.setDisplayedValues(values);
        }
        picker.setWrapSelectorWheel(false);
        pickerDialog.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.optionsSelectListener != null && optionsItems != null && !optionsItems.isEmpty()) {
                    // options2 and options3 are always 0 here because this stub offers only one
                    // column; the library's setPicker also takes second and third lists for linked
                    // columns.
                    builder.optionsSelectListener.onOptionsSelect(picker.getValue(), 0, 0, v);
                }
                pickerDialog.dialog.dismiss();
            }
        });
        pickerDialog.dialog.show();
    }
}
