/*
 * Fills the fragments and the tab entries in the same order in bindView, so index 0 of both means
 * the follow-me list and index 1 the followed list. Two listeners keep the controls in step:
 * tapping a tab moves the pager, and swiping the pager moves the highlighted tab. The activity is
 * its own click listener, and only the add button is handled in onClick.
 */
package com.jx.sleepzuoyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jx.sleepzuoyou.Bean.TabEntity;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;
import com.jx.sleepzuoyou.fragment.GuanZhuWoDeFragment;
import com.jx.sleepzuoyou.fragment.WoDeGuanZhuFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * My association: two tabs over two pages kept in step, the requests to follow me
 * (GuanZhuWoDeFragment) and the people I follow (WoDeGuanZhuFragment); "add" opens the search
 * for a user to follow.
 */
public class AssociatedActivity extends BaseActivity {
    private CommonTabLayout mCommonTabLayout;
    private ViewPager mViewPager;
    /**
     * Shares its indexes with mTabEntities, so adding to one list without the other would make
     * tabs and pages disagree.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_associated);
        bindView();
    }

    @Override
    public void bindView() {
        setToolbarTitle(R.string.uc_my_association);
        mCommonTabLayout = (CommonTabLayout) findViewById(R.id.ctl_associated);
        mViewPager = (ViewPager) findViewById(R.id.vp_associated);
        findViewById(R.id.tv_add_associated).setOnClickListener(this);

        mFragments.add(GuanZhuWoDeFragment.newInstance());
        mFragments.add(WoDeGuanZhuFragment.newInstance());
        mTabEntities.add(new TabEntity(getString(R.string.fd_follow_me), 0, 0));
        mTabEntities.add(new TabEntity(getString(R.string.fd_my_follow), 0, 0));
        // FragmentPagerAdapter calls getItem only for pages it has not yet created; this adapter
        // hands back the instances already held in mFragments.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        // Called after both entries are added, so the tab bar is built with both titles.
        mCommonTabLayout.setTabData(mTabEntities);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // A swipe changes the highlighted tab, so with the tab listener above each control follows
        // the other.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCommonTabLayout.setCurrentTab(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_add_associated) {
            startActivity(new Intent(this, AddAssociatedActivity.class));
        }
    }
}
