package com.briletec.tax.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * The version dialog: the new version as title, the release notes, the upgrade button, and a
 * "以后再说" button that dismisses it when showCancelButton(true).
 */
public class VersionUpdateDialog extends CommonAlertDialog {

    public VersionUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        setButton(mTvCancel, "以后再说", null, BUTTON_NEGATIVE);
        mTvCancel.setVisibility(View.GONE);
    }

    public void showCancelButton(boolean show) {
        mTvCancel.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
