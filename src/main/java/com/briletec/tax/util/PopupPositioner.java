/*
 * Works out where on screen to show a popup next to an anchor view: it measures the popup content,
 * compares its height with the room left below the anchor, and returns {x, y} placing it below or
 * above the anchor, flush with the screen's right edge.
 */
package com.briletec.tax.util;

import android.view.View;

import com.blankj.utilcode.utils.ScreenUtils;
import com.briletec.tax.R;

/**
 * 弹出框的定位策略
 */
public class PopupPositioner {

    public static int[] computePopupPosition(View anchor, View contentView) {
        int[] point = new int[2];
        int anchorLoc[] = new int[2];
        anchor.getLocationOnScreen(anchorLoc);

        final int anchorHeight = anchor.getHeight();
        final int screenHeight = ScreenUtils.getScreenHeight();
        final int screenWidth = ScreenUtils.getScreenWidth();
        // UNSPECIFIED lets the content take its natural size, so the measured height and width are
        // usable before the popup is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int height = contentView.getMeasuredHeight();
        int width = contentView.getMeasuredWidth();

        // Show the popup above the anchor when there is not enough room below it,
        // always aligned to the right edge of the screen.
        int screenAvailableHeight = screenHeight - anchorLoc[1] - anchorHeight;
        // Example: a 1920-high screen with the anchor's top at 1500 and 100 tall leaves 320;
        // content 400 tall goes above, at y = 1100.
        boolean expandAboveAnchor = screenAvailableHeight < height;
        if (expandAboveAnchor) {
            point[0] = screenWidth - width;
            point[1] = anchorLoc[1] - height;
            contentView.setBackgroundResource(R.drawable.select_bg);
        } else {
            point[0] = screenWidth - width;
            point[1] = anchorLoc[1] + anchorHeight;
            contentView.setBackgroundResource(R.drawable.select_bg);
        }
        return point;
    }


}
