// Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout), which no registry serves: a
// row of equal-width tabs, each an icon above a title, built from a list of CustomTabEntity.
// Tapping a tab makes it current and tells the OnTabSelectListener; setCurrentTab() only changes
// what is shown. A tab can carry an unread badge (a number, or a dot for 0).
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends FrameLayout {

    /**
     * The default title colours are dark and light grey; FlycoTabLayout's defaults are white and
     * translucent white.
     */
    private static final int DEFAULT_TEXT_SELECT_COLOR = 0xFF333333;
    private static final int DEFAULT_TEXT_UNSELECT_COLOR = 0xFF999999;

    private final LinearLayout tabsContainer;
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;
    private int textSelectColor = DEFAULT_TEXT_SELECT_COLOR;
    private int textUnselectColor = DEFAULT_TEXT_UNSELECT_COLOR;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet only reaches FrameLayout. None of the tab attributes (colours, text size,
     * indicator, and so on) is read from it, unlike FlycoTabLayout, whose constructor reads them.
     */
    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the tabs with one per entity; the current tab stays selected when it still exists,
     * otherwise the first one is.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        if (tabEntitys == null || tabEntitys.isEmpty()) {
            throw new IllegalStateException("the tab list must not be null or empty");
        }
        tabEntities.clear();
        tabEntities.addAll(tabEntitys);
        tabsContainer.removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            final int position = i;
            TabView tab = new TabView(getContext(), tabEntities.get(i).getTabTitle());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1F));
        }
        if (currentTab >= tabEntities.size()) {
            currentTab = 0;
        }
        updateTabSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the tab at position as selected; the listener is not called.
     */
    public void setCurrentTab(int currentTab) {
        if (currentTab < 0 || currentTab >= tabEntities.size()) {
            return;
        }
        this.currentTab = currentTab;
        updateTabSelection();
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabSelection();
    }

    /**
     * Shows the badge of the tab at position: the number (99+ above 99), or a plain dot when
     * num is 0 or less.
     */
    public void showMsg(int position, int num) {
        TabView tab = tabAt(position);
        if (tab != null) {
            tab.showBadge(num);
        }
    }

    /**
     * Places the badge of the tab at position relative to its icon: its left edge leftPadding dp
     * right of the icon's right edge, its bottom edge bottomPadding dp below the icon's top.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TabView tab = tabAt(position);
        if (tab != null) {
            tab.badgeLeft = dp(leftPadding);
            tab.badgeBottom = dp(bottomPadding);
            tab.requestLayout();
        }
    }

    public void hideMsg(int position) {
        TabView tab = tabAt(position);
        if (tab != null) {
            tab.badge.setVisibility(GONE);
        }
    }

    private void onTabClicked(int position) {
        if (position != currentTab) {
            setCurrentTab(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    /**
     * Selection only changes each title's colour and icon. No indicator, underline or divider is
     * drawn, unlike FlycoTabLayout, which draws an indicator under the selected tab.
     */
    private void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TabView tab = (TabView) tabsContainer.getChildAt(i);
            CustomTabEntity entity = tabEntities.get(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.title.setTextColor(selected ? textSelectColor : textUnselectColor);
            int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            if (icon != 0) {
                tab.icon.setImageDrawable(ContextCompat.getDrawable(getContext(), icon));
                tab.icon.setVisibility(VISIBLE);
            } else {
                tab.icon.setVisibility(GONE);
            }
        }
    }

    private TabView tabAt(int position) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return null;
        }
        return (TabView) tabsContainer.getChildAt(position);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * One tab: icon above title, centred, with a badge laid out against the icon.
     */
    private class TabView extends FrameLayout {

        final LinearLayout column;
        final ImageView icon;
        final TextView title;
        final TextView badge;
        int badgeLeft;
        int badgeBottom;

        TabView(Context context, String text) {
            super(context);
            column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);

            icon = new ImageView(context);
            icon.setAdjustViewBounds(true);
            column.addView(icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            title = new TextView(context);
            title.setText(text);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = dp(2);
            column.addView(title, titleParams);
            addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            badge = new TextView(context);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setGravity(Gravity.CENTER);
            badge.setIncludeFontPadding(false);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFF43530);
            background.setCornerRadius(dp(8));
            badge.setBackground(background);
            badge.setVisibility(GONE);
            addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        void showBadge(int num) {
            LayoutParams lp = (LayoutParams) badge.getLayoutParams();
            if (num <= 0) {
                badge.setText("");
                badge.setPadding(0, 0, 0, 0);
                badge.setMinWidth(0);
                lp.width = dp(8);
                lp.height = dp(8);
            } else {
                badge.setText(num > 99 ? "99+" : String.valueOf(num));
                badge.setPadding(dp(4), 0, dp(4), 0);
                badge.setMinWidth(dp(16));
                lp.width = LayoutParams.WRAP_CONTENT;
                lp.height = dp(16);
            }
            badge.setLayoutParams(lp);
            badge.setVisibility(VISIBLE);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (badge.getVisibility() == GONE) {
                return;
            }
            int iconRight = column.getLeft() + icon.getRight();
            int iconTop = column.getTop() + icon.getTop();
            int badgeX = iconRight + badgeLeft;
            int badgeY = iconTop + badgeBottom - badge.getMeasuredHeight();
            badge.layout(badgeX, badgeY, badgeX + badge.getMeasuredWidth(), badgeY + badge.getMeasuredHeight());
        }
    }
}
