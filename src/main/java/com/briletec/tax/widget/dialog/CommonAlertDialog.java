/*
 * A one-button alert on a fixed layout. The constructor inflates it and looks up the title,
 * message and two button views, so every setter works right after construction. setTitle and
 * setContentText hide their view when given empty text. setButton, also used by subclasses for the
 * cancel slot, shows a button and routes its click to the listener or to dismiss().
 */
package com.briletec.tax.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briletec.tax.R;

/**
 * A dialog with a title, a message and one button. A button with no listener dismisses the
 * dialog; a button with a listener calls it (the listener dismisses when it wants to).
 */
public class CommonAlertDialog extends Dialog {

    protected TextView mTvTitle;
    protected TextView mTvContent;
    protected TextView mTvConfirm;
    protected TextView mTvCancel;

    public CommonAlertDialog(Context context) {
        this(context, R.style.AlertDialog);
    }

    public CommonAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.main_dialog_common);
        mTvTitle = (TextView) findViewById(R.id.main_dialog_title);
        mTvContent = (TextView) findViewById(R.id.main_dialog_content);
        mTvConfirm = (TextView) findViewById(R.id.main_dialog_confirm);
        mTvCancel = (TextView) findViewById(R.id.main_dialog_cancel);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
        // Null or empty text collapses the view with GONE, so no blank space stays above the
        // message.
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContentText(CharSequence text) {
        mTvContent.setText(text);
        mTvContent.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(mTvConfirm, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    protected void setButton(TextView button, CharSequence text,
            final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets this dialog and the slot's constant, for example
                    // BUTTON_POSITIVE for the confirm button.
                    listener.onClick(CommonAlertDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }
}
