/*
 * Shows a one-button message dialog: onCreateDialog inflates the dialog_msg layout into an
 * AlertDialog with MyDialogStyle, fills in the message given to the constructor and wires the OK
 * view. Clicking OK runs the optional callback first and then dismisses the fragment, so the
 * callback still runs while the fragment is attached.
 */
package com.zenrirel.yituan.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrirel.yituan.R;

/**
 * The lint check is suppressed because the fragment takes constructor arguments; a fragment made
 * with the no-argument constructor has a null message and no callback.
 */
@SuppressLint("ValidFragment")
public class DialogMsg extends DialogFragment {

    private String TextMsg;
    private TextView OKS, MIS, TEXT;

    public DialogMsg(String TextMsg, OK ok) {
        this.TextMsg = TextMsg;
        this.ok = ok;
    }

    public DialogMsg() {

    }

    public DialogMsg(String TextMsg) {
        this.TextMsg = TextMsg;

    }


    private OK ok;

    public interface OK {

        public void doOk();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogStyle);


        View view = this.getActivity()
                .getLayoutInflater()
                .inflate(R.layout.dialog_msg, null);

        OKS = (TextView) view.findViewById(R.id.dialog_Ok);
        TEXT = (TextView) view.findViewById(R.id.dialog_text);


        builder.setView(view);
        TEXT.setText(TextMsg);

        OKS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback is optional; without one the button only closes the dialog.
                if (ok != null) {
                    ok.doOk();
                }
                dismiss();
            }
        });


        return builder.create();
    }
}
