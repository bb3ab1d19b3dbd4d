package com.cyvoto.doctor.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvoto.doctor.common.widget.ptr.PtrFrameLayout;

/**
 * The app's pull-to-refresh layout (used in layouts by its full name).
 */
public class CustomRefreshLayout extends PtrFrameLayout {

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
