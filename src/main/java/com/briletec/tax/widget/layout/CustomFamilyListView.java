/*
 * Lists family members as plain text rows. setListFamily stores the given list itself and rebuilds
 * one two-line TextView per entry, so calling it again replaces all rows. getListFamily returns
 * that same list, and null is stored as an empty one.
 */
package com.briletec.tax.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletec.model.special.SpecialFamilyInfo;
import com.briletec.tax.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The family members chosen on a deduction form, one row each: the name and the id number.
 */
public class CustomFamilyListView extends LinearLayout {

    private List<SpecialFamilyInfo> mListFamily = new ArrayList<>();

    public CustomFamilyListView(Context context) {
        this(context, null);
    }

    public CustomFamilyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListFamily(List<SpecialFamilyInfo> listFamily) {
        mListFamily = listFamily == null ? new ArrayList<SpecialFamilyInfo>() : listFamily;
        removeAllViews();
        // 15dp in pixels, for example 30 at density 2, which gives 30 px side padding and 15 px
        // above and below each row.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        for (SpecialFamilyInfo info : mListFamily) {
            TextView row = new TextView(getContext());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(getResources().getColor(R.color.special1_title));
            row.setPadding(pad, pad / 2, pad, pad / 2);
            // A missing card number leaves the second line empty instead of printing null.
            row.setText(info.getName() + "\n" + (info.getCardNo() == null ? "" : info.getCardNo()));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public List<SpecialFamilyInfo> getListFamily() {
        return mListFamily;
    }
}
