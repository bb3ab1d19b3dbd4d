package com.briletec.tax.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletec.tax.R;

/**
 * A form row: a label on the left (attribute special_title) and the field a subclass supplies on
 * the right, with special_hint as what the empty field shows. Fields that offer a choice report
 * it through OnDialogListener.
 */
public abstract class BaseCustomLayout extends LinearLayout {

    /**
     * A choice made in a field; the value is the chosen id (the key of the option map).
     */
    public interface OnDialogListener {
        void onSelected(String value);
    }

    public interface OnDialogSelectListener extends OnDialogListener {
    }

    protected TextView mTvTitle;
    protected String mHint;
    protected int mInputType;
    /**
     * Whether a tap opens the field's picker.
     */
    protected boolean mClickable = true;

    public BaseCustomLayout(Context context) {
        this(context, null);
    }

    public BaseCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        String title = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseCustomLayout);
            title = a.getString(R.styleable.BaseCustomLayout_special_title);
            mHint = a.getString(R.styleable.BaseCustomLayout_special_hint);
            mInputType = a.getInt(R.styleable.BaseCustomLayout_special_inputType, 0);
            a.recycle();
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        setPadding(dp(15), 0, dp(15), 0);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(android.R.color.white));
        }
        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvTitle.setTextColor(getResources().getColor(R.color.special1_title));
        mTvTitle.setText(title);
        addView(mTvTitle, new LayoutParams(dp(110), LayoutParams.WRAP_CONTENT));
        addView(createContentView(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * The field shown right of the label.
     */
    protected abstract View createContentView(Context context);

    /**
     * Whether a tap opens the picker (false shows the value only).
     */
    public void setIsClick(boolean clickable) {
        mClickable = clickable;
    }

    /**
     * A right-aligned text for picker fields, showing the hint while nothing is chosen.
     */
    protected TextView newValueView(Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(getResources().getColor(R.color.special1_content));
        tv.setHintTextColor(getResources().getColor(R.color.special1_hint));
        tv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        tv.setHint(mHint == null ? "请选择" : mHint);
        tv.setPadding(0, dp(12), 0, dp(12));
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickable) {
                    onPick();
                }
            }
        });
        return tv;
    }

    /**
     * Opens the picker of a picker field.
     */
    protected void onPick() {
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
