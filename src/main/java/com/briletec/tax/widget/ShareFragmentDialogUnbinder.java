/*
 * Connects a ShareFragmentDialog to its views. The two LinearLayout containers are looked up and
 * typed into the target's fields. The WeChat, Moments and cancel views share one debouncing
 * listener that forwards to target.onClick, which must tell them apart by view id. unbind() nulls
 * the fields, removes the three listeners and may run only once.
 */
package com.briletec.tax.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.briletec.tax.R;

/**
 * Binds ShareFragmentDialog's two containers and its three buttons (WeChat friend, Moments,
 * cancel) to onClick.
 */
public class ShareFragmentDialogUnbinder<T extends ShareFragmentDialog> implements Unbinder {
    protected T target;
    /**
     * Only the views that got a listener are kept, so unbind() can remove it; the containers need
     * no such handle.
     */
    private View viewWx;
    private View viewWxCircle;
    private View viewCancel;

    public ShareFragmentDialogUnbinder(final T target, Finder finder, Object source) {
        this.target = target;

        target.mLyShareContent = finder.findRequiredViewAsType(source, R.id.share_ly_content, "field 'mLyShareContent'", LinearLayout.class);
        target.mlyContent = finder.findRequiredViewAsType(source, R.id.share_ly, "field 'mlyContent'", LinearLayout.class);
        // A single listener serves all three buttons; onClick receives the tapped view.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        };
        viewWx = finder.findRequiredView(source, R.id.dialog_course_share_wx, "method 'onClick'");
        viewWx.setOnClickListener(click);
        viewWxCircle = finder.findRequiredView(source, R.id.dialog_course_share_wx_circle, "method 'onClick'");
        viewWxCircle.setOnClickListener(click);
        viewCancel = finder.findRequiredView(source, R.id.share_tv_cancel, "method 'onClick'");
        viewCancel.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind() twice throws, because target is set to null at the end of the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLyShareContent = null;
        target.mlyContent = null;
        viewWx.setOnClickListener(null);
        viewWx = null;
        viewWxCircle.setOnClickListener(null);
        viewWxCircle = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;

        this.target = null;
    }
}
