package com.cyvoto.doctor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvoto.doctor.common.R;

/**
 * The app's title bar: a back control on the left, the title in the middle and an optional text
 * or icon on the right. Taps on the left and right controls go to the listener. In a layout,
 * {@code app:core_showLeft="false"} hides the back control (e.g. on the main screen's tabs).
 */
public class CustomToolbar extends RelativeLayout {

    /**
     * Receives taps on the title bar's left and right controls.
     */
    public interface OnToolbarListener {
        void onLeftIconClickListener(View view);

        void onRightIconClickListener(View view);
    }

    private TextView mLeftText;
    private TextView mMainTitle;
    private TextView mRightBtn;
    private OnToolbarListener mListener;

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.core_custom_toolbar, this, true);
        mLeftText = (TextView) findViewById(R.id.core_toolbar_left);
        mMainTitle = (TextView) findViewById(R.id.core_toolbar_title);
        mRightBtn = (TextView) findViewById(R.id.core_toolbar_right);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar);
        if (!a.getBoolean(R.styleable.CustomToolbar_core_showLeft, true)) {
            mLeftText.setVisibility(View.GONE);
        }
        a.recycle();
        mLeftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeftIconClickListener(v);
                }
            }
        });
        mRightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightIconClickListener(v);
                }
            }
        });
    }

    public void setListener(OnToolbarListener listener) {
        mListener = listener;
    }

    public void setMainTitle(String title) {
        mMainTitle.setText(title);
    }

    public TextView getMainTitle() {
        return mMainTitle;
    }

    /**
     * Shows the right control with this text.
     */
    public void setMainTitleRightText(String text) {
        mRightBtn.setText(text);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the right control with this icon.
     */
    public void setMainTitleRightDrawable(int resId) {
        mRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    public View getRightBtn() {
        return mRightBtn;
    }

    public View getLeftText() {
        return mLeftText;
    }
}
