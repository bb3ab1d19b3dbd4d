package com.cyvoto.doctor.common.widget.ptr;

/**
 * Told by a PtrFrameLayout when a refresh starts; the refresh lasts until refreshComplete().
 */
public interface PtrHandler {

    void onRefreshBegin(PtrFrameLayout frame);
}
