// Stand-in for FlycoTabLayout (com.flyco.tablayout), written for this app: only the members it calls.
package com.flyco.tablayout.listener;

/** What a tab shows: its title and, when not 0, its icon in the selected and unselected state. */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
