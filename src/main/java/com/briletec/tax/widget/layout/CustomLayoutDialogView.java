package com.briletec.tax.widget.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.briletec.tax.util.OrderedHashMap;

/**
 * A labelled field whose value is picked from a list of options (id to name, in order): the name
 * shows, getTextContent gives the id.
 */
public class CustomLayoutDialogView extends BaseCustomLayout {

    private TextView mTvContent;
    private OrderedHashMap<String, String> mOptions;
    private String mSelectedId;
    private OnDialogListener mListener;

    public CustomLayoutDialogView(Context context) {
        super(context);
    }

    public CustomLayoutDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView(Context context) {
        mTvContent = newValueView(context);
        return mTvContent;
    }

    /**
     * Sets the options; nothing is chosen unless the current id is one of them.
     */
    public void setListCotent(OrderedHashMap<String, String> options) {
        mOptions = options;
        if (options == null || mSelectedId == null || !options.containsKey(mSelectedId)) {
            mSelectedId = null;
        }
        show();
    }

    /**
     * Sets the options with the first one chosen.
     */
    public void setListCotentDefault(OrderedHashMap<String, String> options) {
        mOptions = options;
        mSelectedId = options == null ? null : options.getKey(0);
        show();
    }

    /**
     * Chooses the option with this id; null or empty keeps the current choice.
     */
    public void setText(String id) {
        if (id == null || id.isEmpty()) {
            return;
        }
        mSelectedId = id;
        show();
    }

    /**
     * The chosen option's id; "" when none.
     */
    public String getTextContent() {
        return mSelectedId == null ? "" : mSelectedId;
    }

    public void setOnDialogLinstener(OnDialogListener listener) {
        mListener = listener;
    }

    private void show() {
        if (mSelectedId == null) {
            mTvContent.setText(null);
        } else if (mOptions != null && mOptions.containsKey(mSelectedId)) {
            mTvContent.setText(mOptions.get(mSelectedId));
        } else {
            mTvContent.setText(mSelectedId);
        }
    }

    @Override
    protected void onPick() {
        if (mOptions == null || mOptions.isEmpty()) {
            return;
        }
        final String[] names = new String[mOptions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mOptions.get(mOptions.getKey(i));
        }
        new AlertDialog.Builder(getContext())
                .setTitle(mTvTitle.getText())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedId = mOptions.getKey(which);
                        show();
                        if (mListener != null) {
                            mListener.onSelected(mSelectedId);
                        }
                    }
                })
                .show();
    }
}
