/*
 * Builds app dialogs from layouts the caller has inflated. Each factory method looks up views by
 * fixed ids (dialog_title, dialog_text, dialog_ok, dialog_cancel) and fills in text. It then hands
 * the view to createDialog for shared window styling and wires buttons to cancel the dialog. The
 * layout must contain every id the chosen method reads, because a missing id yields a null view
 * and setText throws. None of the methods calls show(), so callers display the returned dialog
 * themselves.
 */
package com.jalsadex.bounty.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsadex.bounty.R;
import com.lib_utils.ScreenUtils;

import java.util.TimerTask;

public class CustomDialogFactory {
    static TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {

            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Places v in a centred window with a transparent background and sets the width to whatever
     * ScreenUtils.dip2px returns for 300; the height keeps the style's value.
     */
    public static Dialog createDialog(Context context, View v, boolean isCancelTouchOutside) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(isCancelTouchOutside);
        ((Activity) context).getWindowManager().getDefaultDisplay();
        // The attributes are read back after setContentView and written whole, so width is the
        // only field changed from the dialog's style.
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ScreenUtils.dip2px(context, 300);
        window.setAttributes(p);
        return dialog;
    }


    public static Dialog createInputDialog(Context context, String title, String text, View v, boolean isCancelTouchOutside) {
        EditText editText = (EditText) v.findViewById(R.id.dialog_text);
        TextView titleTv = (TextView) v.findViewById(R.id.dialog_title);
        titleTv.setText(title);
        editText.setText(text);
        // The text must be non-null because its length places the cursor after the last character;
        // for "abc" the selection lands at 3.
        editText.setSelection(text.length());
        Button cancelBtn = (Button) v.findViewById(R.id.dialog_cancel);
        Dialog dialog = createDialog(context, v, isCancelTouchOutside);
        // The listener captures the local dialog, which is why the dialog is created first;
        // cancel() also fires any cancel listener a caller adds.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    public static Dialog createWarnDialog(Context context, String title, String text, View v, boolean isCancelTouchOutside) {
        TextView titleTv = (TextView) v.findViewById(R.id.dialog_title);
        titleTv.setText(title);
        TextView textTv = (TextView) v.findViewById(R.id.dialog_text);
        textTv.setText(text);
        Button cancelBtn = (Button) v.findViewById(R.id.dialog_cancel);
        Dialog dialog = createDialog(context, v, isCancelTouchOutside);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * Unlike the overload above, this one always allows cancelling on an outside touch and
     * attaches no click handler to dialog_cancel, leaving that button to the caller.
     */
    public static Dialog createWarnDialog(Context context, String title, String text, View v) {
        TextView titleTv = (TextView) v.findViewById(R.id.dialog_title);
        titleTv.setText(title);
        TextView textTv = (TextView) v.findViewById(R.id.dialog_text);
        textTv.setText(text);
        Button cancelBtn = (Button) v.findViewById(R.id.dialog_cancel);
        return createDialog(context, v, true);
    }

    /**
     * Only the title is filled in; any other content in v is for the caller to populate.
     */
    public static Dialog createMultiOperationDialog(Context context, String title, View v, boolean isCancelTouchOutside) {
        TextView titleTv = (TextView) v.findViewById(R.id.dialog_title);
        titleTv.setText(title);
        Button cancelBtn = (Button) v.findViewById(R.id.dialog_cancel);
        Dialog dialog = createDialog(context, v, isCancelTouchOutside);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * The title argument is written into dialog_text, not into a title view, and the ok button
     * only cancels.
     */
    public static Dialog createDevVersionDialog(Context context, String title, View v, boolean isCancelTouchOutside) {
        TextView textTv = (TextView) v.findViewById(R.id.dialog_text);
        textTv.setText(title);
        Button okBtn = (Button) v.findViewById(R.id.dialog_ok);
        Dialog dialog = createDialog(context, v, isCancelTouchOutside);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    public static Dialog createDevVersionDialog(Context context, String text, View v, boolean isCancelTouchOutside
            , OkListener okListener) {
        TextView textTv = (TextView) v.findViewById(R.id.dialog_text);
        textTv.setText(text);
        Button okBtn = (Button) v.findViewById(R.id.dialog_ok);
        Dialog dialog = createDialog(context, v, isCancelTouchOutside);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // okListener may be null; when it is set, it runs before cancel(), so it still
                // sees the dialog open and can read its views.
                if (okListener != null) {
                    okListener.listener(dialog);
                }
                dialog.cancel();
            }
        });
        return dialog;
    }

    public static Dialog createScoreDialog(Context context, String title, String text, View v, boolean isCancelTouchOutside
            , OkListener okListener) {
        TextView titleTv = (TextView) v.findViewById(R.id.dialog_title);
        titleTv.setText(title);
        TextView textTv = (TextView) v.findViewById(R.id.dialog_text);
        textTv.setText(text);
        final Button okBtn = (Button) v.findViewById(R.id.dialog_ok);
        Button cancelBtn = (Button) v.findViewById(R.id.dialog_cancel);
        // Both button labels come from string resources here, overriding whatever the layout set.
        cancelBtn.setText(R.string.cancel);
        okBtn.setText(R.string.ok);
        Dialog dialog = createDialog(context, v, isCancelTouchOutside);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.listener(dialog);
                }
                dialog.cancel();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * Returns a dialog that the back key cancels but an outside touch does not. The layout is
     * inflated with a null parent, so its root layout params are not applied.
     */
    public static Dialog showLoadingDialog(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.dialog_loading, null);
        final Dialog dialog = new Dialog(context, R.style.LoadingTheme);
        dialog.setCancelable(true);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);

        runTimerThread();

        return dialog;
    }

    private static void runTimerThread() {
        timerTask.scheduledExecutionTime();
    }

}
