/*
 * Holds a ViewPager that fills the frame and a row of dots pinned to its bottom centre. setData
 * copies the items, makes the pager rebuild every page through BannerAdapter, and adds one dot per
 * item only when there are two or more. Auto-turning is turnTask posted on this view;
 * restartTurning is the one place that schedules it, so setData, startTurning and attaching to the
 * window each replace any pending run instead of adding a second one. Page changes, whether by
 * swipe or by turnTask, repaint the dots. No pages are built until a HolderCreator is set.
 */
package com.cyvoto.doctor.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvoto.doctor.common.util.DensityUtils;
import com.cyvoto.doctor.common.widget.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel: one page per data item (made by the HolderCreator), dots for the current page,
 * turning to the next page every startTurning interval while it is attached and has more than
 * one page. A tap on a page reports its position to the OnBannerClickListener.
 */
public class CustomBannerView extends FrameLayout {

    /**
     * Makes the view of one page for its data item.
     */
    public interface HolderCreator {
        View createView(Context context, Object data);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final List<Object> data = new ArrayList<>();
    private HolderCreator holderCreator;
    private OnBannerClickListener onBannerClickListener;
    /**
     * Stays 0 until startTurning is called, and restartTurning posts nothing while it is 0.
     */
    private long turningTime;
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // Checked on every run, so after setData leaves one page or none the loop stops at its
            // next run; the modulo wraps from the last page to the first, e.g. with 3 pages page 2
            // becomes (2+1)%3 = 0.
            if (turning && data.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size());
                // The task reposts itself, so a single posted run keeps the cycle going every
                // turningTime ms.
                postDelayed(this, turningTime);
            }
        }
    };

    public CustomBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = DensityUtils.dp2px(context, 8);
        addView(indicator, lp);
        viewPager.setAdapter(new BannerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public void setHolderCreator(HolderCreator creator) {
        this.holderCreator = creator;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.onBannerClickListener = listener;
    }

    /**
     * Replaces the pages; a null list empties the banner.
     */
    public void setData(List<?> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Together with POSITION_NONE in getItemPosition this makes the pager drop every old page
        // and build new ones from the new list.
        viewPager.getAdapter().notifyDataSetChanged();
        // Jumps back to the first page without animation, so a shorter list never leaves the pager
        // past its end.
        viewPager.setCurrentItem(0, false);
        indicator.removeAllViews();
        int size = DensityUtils.dp2px(getContext(), 6);
        int margin = DensityUtils.dp2px(getContext(), 3);
        // The size check in the loop condition means a list of one item or none gets no dots.
        for (int i = 0; data.size() > 1 && i < data.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            indicator.addView(dot, lp);
        }
        updateIndicator();
        restartTurning();
    }

    /**
     * Turns to the next page every given number of milliseconds.
     */
    public void startTurning(long time) {
        turningTime = time;
        turning = true;
        restartTurning();
    }

    private void restartTurning() {
        // Removing first means there is never more than one pending turnTask, and each call starts
        // a full interval again.
        removeCallbacks(turnTask);
        if (turning && turningTime > 0) {
            postDelayed(turnTask, turningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Turning stops while the view is off screen; onAttachedToWindow resumes it with a full
        // interval if startTurning was called earlier.
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTurning();
    }

    private void updateIndicator() {
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current page's dot is opaque white and the others are the same white at half
            // alpha (0x80); a new drawable is made for each dot on every call.
            dot.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reporting zero pages while no creator is set keeps instantiateItem from calling a
            // null creator.
            return holderCreator == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = holderCreator.createView(getContext(), data.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerClickListener != null) {
                        // The position is fixed when the page is made; since setData rebuilds
                        // every page, it matches the item's index in the current list.
                        onBannerClickListener.onBannerClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as gone so notifyDataSetChanged recreates them all rather
            // than keeping views made for the old data.
            return POSITION_NONE;
        }
    }
}
