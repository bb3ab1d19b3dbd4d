package com.briletec.tax.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.briletec.tax.ui.country.CountrySelectActivity;
import com.briletec.tax.ui.country.SelectEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A labelled field whose value is picked in CountrySelectActivity from the list of its type
 * (CountrySelectActivity.TYPE_*). The value is kept as the text view's tag, so a tag cleared by a
 * caller reads as nothing chosen.
 */
public class CustomCountryDialogView extends BaseCustomLayout {

    private TextView mTvContent;
    private int mType;

    public CustomCountryDialogView(Context context) {
        super(context);
    }

    public CustomCountryDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView(Context context) {
        mTvContent = newValueView(context);
        return mTvContent;
    }

    /**
     * Which list the picker shows (CountrySelectActivity.TYPE_*).
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * Shows and keeps this value (null: nothing chosen, the hint shows).
     */
    public void setText(String text) {
        mTvContent.setText(text);
        mTvContent.setTag(text);
    }

    /**
     * The chosen value; "" when none.
     */
    public String getTextContent() {
        Object value = mTvContent.getTag();
        return value == null ? "" : value.toString();
    }

    public TextView getTextView() {
        return mTvContent;
    }

    @Override
    protected void onPick() {
        // Only the field that opened the picker takes its answer.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        CountrySelectActivity.start(getContext(), mType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEvent(SelectEvent event) {
        EventBus.getDefault().unregister(this);
        setText(event.content);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }
}
