/*
 * Connects a HomeDialog to its views. The constructor looks up the picture and the close button
 * through the Finder, casts them into the target's fields and routes both clicks to
 * target.onViewClicked, which tells them apart by the view it receives. unbind() undoes all of it
 * and may run only once.
 */
package com.briletec.tax.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.briletec.tax.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds HomeDialog's picture and close button and their clicks.
 */
public class HomeDialogUnbinder<T extends HomeDialog> implements Unbinder {
    protected T target;
    private View viewConver;
    private View viewClean;

    public HomeDialogUnbinder(final T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredView throws if the id is absent from source, naming the field and method in
        // its message, so a layout mismatch fails at bind time.
        viewConver = finder.findRequiredView(source, R.id.home_dialog_img_conver, "field 'mImgConver' and method 'onViewClicked'");
        target.mImgConver = finder.castView(viewConver, R.id.home_dialog_img_conver, "field 'mImgConver'", SimpleDraweeView.class);
        viewConver.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        viewClean = finder.findRequiredView(source, R.id.home_dialog_img_clean, "field 'mImgClean' and method 'onViewClicked'");
        target.mImgClean = finder.castView(viewClean, R.id.home_dialog_img_clean, "field 'mImgClean'", ImageView.class);
        viewClean.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mImgConver = null;
        target.mImgClean = null;
        viewConver.setOnClickListener(null);
        viewConver = null;
        viewClean.setOnClickListener(null);
        viewClean = null;

        this.target = null;
    }
}
