package com.jx.sleepzuoyou.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.ble.BluetoothLeService;
import com.jx.sleepzuoyou.event.BleConEvent;

import org.greenrobot.eventbus.EventBus;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The home screen: the bed's pages, one per tab of the bottom bar, shown and hidden in
 * main_container (the pages rely on onHiddenChanged).
 */
public class MainFragment extends SupportFragment {
    /** The tab buttons, in the order of pages(). */
    private static final int[] TABS = {R.id.rb_main_data, R.id.tab_lift, R.id.rb_main_hardness, R.id.rb_main_section, R.id.rb_main_tow, R.id.tab_devices};
    private SupportFragment[] mFragments;
    private int current;

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** A new set of the home pages, in tab order. */
    protected SupportFragment[] pages() {
        return new SupportFragment[]{DataFragment.newInstance(), DeviceLiftMainFragment.newInstance(),
                DeviseHardnessFragment.newInstance(), MainSectionFragment.newInstance(), MainTowFragment.newInstance(),
                DevicesFragment.newInstance()};
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFragments = pages();
        if (getChildFragmentManager().getFragments().isEmpty()) {
            loadMultipleRootFragment(R.id.main_container, 0, mFragments);
            // The pages hear the link's changes; one that came up before them (a bed picked on
            // the search screen, which then opens the home screen) is told once they are there.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (BluetoothLeService.mThis != null && BluetoothLeService.mThis.isConnected()) {
                        EventBus.getDefault().post(new BleConEvent(true));
                    }
                }
            });
        } else {
            // Restored: take the pages the fragment manager brought back.
            for (int i = 0; i < mFragments.length; i++) {
                mFragments[i] = findFragment(mFragments[i].getClass());
            }
        }
        RadioGroup tabs = view.findViewById(R.id.rg_main_tab);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TABS.length; i++) {
                    if (TABS[i] == checkedId && i != current) {
                        showHideFragment(mFragments[i], mFragments[current]);
                        current = i;
                    }
                }
            }
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        return mFragments[current].onBackPressedSupport();
    }
}
