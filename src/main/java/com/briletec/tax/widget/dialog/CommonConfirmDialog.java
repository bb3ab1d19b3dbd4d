package com.briletec.tax.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * CommonAlertDialog with a second button (the cancel slot, on the right).
 */
public class CommonConfirmDialog extends CommonAlertDialog {

    public CommonConfirmDialog(Context context) {
        super(context);
    }

    public void setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(mTvCancel, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }
}
