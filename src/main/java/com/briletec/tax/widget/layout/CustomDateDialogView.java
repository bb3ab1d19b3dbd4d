package com.briletec.tax.widget.layout;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;

import java.util.Calendar;

/**
 * A labelled date field. The date is kept as epoch-millis text (the start of the picked day);
 * with setMaxItemCount(2) only year and month are picked and shown (the first of the month).
 */
public class CustomDateDialogView extends BaseCustomLayout {

    private TextView mTvContent;
    private String mDate;
    private int mMaxItemCount = 3;

    public CustomDateDialogView(Context context) {
        super(context);
    }

    public CustomDateDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView(Context context) {
        mTvContent = newValueView(context);
        return mTvContent;
    }

    /**
     * 2: year and month only; 3 (the default): year, month and day.
     */
    public void setMaxItemCount(int count) {
        mMaxItemCount = count;
        show();
    }

    /**
     * Sets the date from epoch-millis text (null or empty: none).
     */
    public void setText(String millis) {
        mDate = TextUtils.isEmpty(millis) ? null : millis;
        show();
    }

    /**
     * The date as epoch-millis text; "" when none.
     */
    public String getDate() {
        return mDate == null ? "" : mDate;
    }

    /**
     * The year of the date; 0 when none.
     */
    public int getYear() {
        Calendar calendar = toCalendar();
        return calendar == null ? 0 : calendar.get(Calendar.YEAR);
    }

    private Calendar toCalendar() {
        if (mDate == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(mDate));
            return calendar;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void show() {
        Calendar calendar = toCalendar();
        mTvContent.setText(calendar == null ? null : TimeUtils.millis2String(calendar.getTimeInMillis(),
                mMaxItemCount <= 2 ? "yyyy-MM" : "yyyy-MM-dd"));
    }

    @Override
    protected void onPick() {
        Calendar now = toCalendar();
        if (now == null) {
            now = Calendar.getInstance();
        }
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, mMaxItemCount <= 2 ? 1 : dayOfMonth);
                setText(String.valueOf(picked.getTimeInMillis()));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }
}
