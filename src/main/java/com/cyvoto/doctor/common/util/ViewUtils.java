package com.cyvoto.doctor.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Small helpers for views.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Takes the view out of its parent, if it has one.
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Moves the view so that its top edge sits y px below the top of its parent.
     */
    public static void alignView(View view, int y) {
        if (view != null) {
            view.setY(y);
        }
    }

    /**
     * Shows the drawable to the left of the text, at its own size.
     */
    public static void setTextDrawable(Context context, TextView textView, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Sets the view's layout height, in pixels.
     */
    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
