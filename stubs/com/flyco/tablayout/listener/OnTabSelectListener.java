// Stand-in for FlycoTabLayout (com.flyco.tablayout), written for this app: only the members it calls.
package com.flyco.tablayout.listener;

/** Taps on the tabs of a CommonTabLayout. */
public interface OnTabSelectListener {
    /** Another tab was tapped; it is now the current one. */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}
