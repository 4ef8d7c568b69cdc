package com.jx.sleepzuoyou.fragment;

import android.os.Bundle;

/**
 * The home screen of the com.jx.sleep_qm package: the same tabs as MainFragment.
 */
public class MainQmFragment extends MainFragment {

    public static MainQmFragment newInstance() {
        Bundle args = new Bundle();
        MainQmFragment fragment = new MainQmFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
