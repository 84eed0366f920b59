/*
 * A Dialog that shows dimming progress as a percentage label, inflated from dialog_dimming_white
 * in onCreate and updated through setProgress.
 */
package com.jalsadex.bounty.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.jalsadex.bounty.R;

/**
 * @name DimmingDialog
 * @describe 调光dialog
 */

public class DimmingDialog extends Dialog {

    private TextView tvState;

    public DimmingDialog(@NonNull Context context) {
        super(context);
    }

    public DimmingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DimmingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_dimming_white);

        tvState = findViewById(R.id.dialog_text);
        setCanceledOnTouchOutside(true);
        // Order matters: setCancelable(false) after setCanceledOnTouchOutside(true) leaves the
        // dialog non-cancelable, so neither back nor outside touches close it and the caller must
        // dismiss it.
        setCancelable(false);
    }

    public void setProgress(int progress) {
        // tvState is assigned only in onCreate, so calls made before the dialog is first shown are
        // dropped; a progress of 40 displays "Dimmed 40 %".
        if (tvState != null){
            tvState.setText("Dimmed " + progress + " %");
        }
    }
}
