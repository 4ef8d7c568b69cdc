/*
 * Statistics screen with two pages, left and right, held in a ViewPager and mirrored by a two-tab
 * bar. bindView builds both fragments once, hands them to a FragmentPagerAdapter, and links the
 * two controls both ways: choosing a tab moves the pager, and a newly selected page moves the tab.
 * The page listener also shows the share icon only on the right page (position 1). Tapping that
 * icon opens the right-side share screen through onClick.
 */
package com.jx.sleepzuoyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jx.sleepzuoyou.Bean.TabEntity;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;
import com.jx.sleepzuoyou.fragment.LeftStatisticsFragment;
import com.jx.sleepzuoyou.fragment.RightStatisticsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sleep statistics by date: the left and right pages in a pager kept in step with a tab bar. On
 * the right page a share icon opens the right side's share card (RightShareActivity), which shows
 * what the right page last loaded.
 */
public class StatisticsActivity extends BaseActivity {
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView ivShare;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_statistics);
        bindView();
    }

    @Override
    public void bindView() {
        setToolbarTitle(R.string.stat_title);
        tabLayout = findViewById(R.id.ctl_statistics);
        viewPager = findViewById(R.id.vp_statistics);
        ivShare = findViewById(R.id.iv_statistics_share);
        ivShare.setOnClickListener(this);

        // The fragment list and the tab list must keep the same order and length: position 0 is
        // left and position 1 is right in both the adapter and the tab bar.
        final List<Fragment> pages = Arrays.<Fragment>asList(
                LeftStatisticsFragment.newInstance(), RightStatisticsFragment.newInstance());
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new TabEntity(getString(R.string.left), 0, 0));
        tabs.add(new TabEntity(getString(R.string.right), 0, 0));
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        tabLayout.setTabData(tabs);
        // Reselecting the tab that is already current does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When a tab tap moved the pager, this sets the tab that is already current, so
                // the two listeners do not keep triggering each other.
                tabLayout.setCurrentTab(position);
                // This only runs once a page is selected, so before any swipe or tab tap the icon
                // keeps whatever visibility the layout gives it.
                ivShare.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_statistics_share) {
            startActivity(new Intent(this, RightShareActivity.class));
        }
    }
}
