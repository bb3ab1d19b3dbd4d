/*
 * Binds MainPageFragment's annotated view fields to the views of an inflated layout and wires the
 * activity image's click to onViewClicked. The constructor finds each view by id in source through
 * Finder and writes it into the fragment's package-private fields. unbind nulls those fields,
 * detaches the click listener and may run only once per binder.
 */
package com.briletec.tax.ui.main;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyvoto.doctor.common.widget.CustomBannerView;
import com.cyvoto.doctor.common.widget.CustomToolbar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.briletec.tax.R;

public class MainPageFragmentBinder<T extends MainPageFragment> implements Unbinder {

    protected T target;
    private View clickableView;

    /**
     * Each lookup is required, so a missing view or one of the wrong type fails here; the quoted
     * text names the field for that error.
     */
    public MainPageFragmentBinder(final T target, Finder finder, Object source) {
        this.target = target;
        target.mBannerView = finder.findRequiredViewAsType(source, R.id.convenientBanner, "field 'mBannerView'", CustomBannerView.class);
        target.mRecylerViewBtn = finder.findRequiredViewAsType(source, R.id.main_page_btn_recyclerview, "field 'mRecylerViewBtn'", RecyclerView.class);
        target.mAppbar = finder.findRequiredViewAsType(source, R.id.main_appbar, "field 'mAppbar'", AppBarLayout.class);
        target.mTablayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
        target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mToolBar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", CustomToolbar.class);
        target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        View view;
        // One lookup serves both the field and the click handler, so the view is cast separately
        // and also kept in clickableView.
        view = finder.findRequiredView(source, R.id.main_page_img_activity, "field 'mImgActivity' and method 'onViewClicked'");
        target.mImgActivity = finder.castView(view, R.id.main_page_img_activity, "field 'mImgActivity'", SimpleDraweeView.class);
        clickableView = view;
        // The debouncing listener suppresses repeated taps that arrive in quick succession before
        // forwarding to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of unbind, so a second call ends in this exception instead
        // of clearing fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mBannerView = null;
        target.mRecylerViewBtn = null;
        target.mAppbar = null;
        target.mTablayout = null;
        target.mViewPager = null;
        target.mToolBar = null;
        target.mRefreshLayout = null;
        target.mImgActivity = null;

        // Removing the listener drops the view's hold on the anonymous class, which captures the
        // fragment.
        clickableView.setOnClickListener(null);
        clickableView = null;

        this.target = null;
    }
}
