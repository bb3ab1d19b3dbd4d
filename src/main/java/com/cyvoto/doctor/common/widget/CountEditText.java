/*
 * Stacks an EditText above a grey, right-aligned TextView that shows the current length over the
 * limit. A TextWatcher refreshes the count after each edit, and setTextLimit both stores the limit
 * for display and installs a LengthFilter that stops input from going past it.
 */
package com.cyvoto.doctor.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A multi-line text box with a "count/limit" line under it that follows the typing; the text
 * cannot grow past the limit.
 */
public class CountEditText extends LinearLayout {

    private final EditText editText;
    private final TextView countView;
    /**
     * Stays 0 until setTextLimit is called, so until then the count reads as "n/0" and no length
     * filter is set.
     */
    private int textLimit;

    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setMinLines(5);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Height 0 with weight 1 gives the text box all the height the count line leaves free.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        countView = new TextView(context);
        countView.setGravity(Gravity.END);
        countView.setTextColor(Color.GRAY);
        addView(countView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
    }

    public void setTextLimit(int limit) {
        textLimit = limit;
        // Replaces any filters on the inner EditText with this single length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        showCount();
    }

    public Editable getText() {
        return editText.getText();
    }

    private void showCount() {
        // For example 12 characters with a limit of 200 shows "12/200".
        countView.setText(editText.length() + "/" + textLimit);
    }
}
