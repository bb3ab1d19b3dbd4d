package com.cyvoto.doctor.common.base;

/**
 * Presenter of a BaseMvpActivity. The activity attaches itself as the view before its layout is
 * set and detaches in onDestroy, so a reply arriving later finds no view.
 */
public class BasePresenter<V> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
