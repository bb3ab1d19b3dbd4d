// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: told when the user
// taps a tab of a CommonTabLayout.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /** A tab other than the current one was tapped; it is already the current tab. */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}
