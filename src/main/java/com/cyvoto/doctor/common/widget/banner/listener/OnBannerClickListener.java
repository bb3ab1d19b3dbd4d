package com.cyvoto.doctor.common.widget.banner.listener;

/**
 * Tap on a page of a CustomBannerView.
 */
public interface OnBannerClickListener {

    void onBannerClick(int position);
}
