/*
 * Shows a confirm-or-cancel dialog built from the dialog_order layout inside an AlertDialog with
 * MyDialogStyle. A constructor stores the message and optional OK and MISS callbacks;
 * onCreateDialog sets the text and binds dialog_Ok to OK and dialog_Cancel to MISS. Each click
 * calls its callback only when one was given and then dismisses the fragment. An instance made
 * with the no-argument constructor has a null message, so the text view ends up empty and both
 * buttons only close it.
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

@SuppressLint("ValidFragment")
public class OrderDialog extends DialogFragment {

    private String TextMsg;
    private TextView OKS, MIS, TEXT;

    /**
     * Constructors fill only the arguments they take; an omitted callback stays null and its
     * button only dismisses.
     */
    public OrderDialog(String TextMsg, OK ok, MISS miss) {
        this.TextMsg = TextMsg;
        this.ok = ok;
        this.miss = miss;

    }

    public OrderDialog(String TextMsg, OK ok) {
        this.TextMsg = TextMsg;
        this.ok = ok;
    }

    public OrderDialog() {

    }


    public OrderDialog(String TextMsg) {
        this.TextMsg = TextMsg;

    }

    private MISS miss;


    public interface MISS {

        public void miss();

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
                .inflate(R.layout.dialog_order, null);

        // These ids must exist in dialog_order or the listener setup below fails on a null view.
        OKS = (TextView) view.findViewById(R.id.dialog_Ok);
        MIS = (TextView) view.findViewById(R.id.dialog_Cancel);
        TEXT = (TextView) view.findViewById(R.id.dialog_text);


        builder.setView(view);
        TEXT.setText(TextMsg);

        OKS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ok != null) {
                    ok.doOk();
                }
                dismiss();
            }
        });
        // The cancel path mirrors OK: MISS runs first when present, then the dialog is dismissed.
        MIS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (miss != null) {
                    miss.miss();
                }
                dismiss();
            }
        });


        return builder.create();
    }
}
