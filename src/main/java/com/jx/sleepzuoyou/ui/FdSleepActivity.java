/*
 * Shows two pages, left and right, in a ViewPager kept in step with a tab bar, under a toolbar
 * title built from the stored "friend_account" value. initView sets up the toolbar and title, then
 * initData fills the fragment list and the tab titles before attaching the adapter, because the
 * adapter reads those lists. Tab selection and page swipes each update the other. The toolbar
 * arrow and the back key both finish the activity.
 */
package com.jx.sleepzuoyou.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jx.sleepzuoyou.Bean.TabEntity;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.fragment.LeftFdSleepFragment;
import com.jx.sleepzuoyou.fragment.RightFdSleepFragment;
import com.jx.sleepzuoyou.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class FdSleepActivity extends SupportActivity {
    private MyPagerAdapter adapter;
    private Fragment mCurrentFragment;
    private List<Fragment> mFragments;
    private String[] mTittles;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    //头部
    private Toolbar toolbar;
    private TextView tvTittle;
    //底部
    private CommonTabLayout mCommonTabLayout;
    //中部
    private ViewPager mViewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_sleep);
        initView();

    }

    private void initView() {
        mCommonTabLayout = (CommonTabLayout) findViewById(R.id.cTl_fdSleep);
        mViewPager = (ViewPager) findViewById(R.id.vp_fdSleep);
        tvTittle = (TextView) findViewById(R.id.tv_tittle_fdsleep);
        // The adapter is only attached in initData, after mFragments and mTittles have been
        // filled, since getCount and getItem read them.
        adapter =new MyPagerAdapter(getSupportFragmentManager());
        toolbar = (Toolbar) findViewById(R.id.tb_fdsleep);
        // The friend_account preference is inserted into the fdsleep_tittle format string.
        tvTittle.setText(String.format(getResources().getString(R.string.fdsleep_tittle),PreferenceUtils.getString("friend_account")));
        // The toolbar's own title is blanked so that only tvTittle shows a title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initData();
    }

    private void initData() {
        mFragments = new ArrayList<>();
        mFragments.add(LeftFdSleepFragment.newInstance());
        mFragments.add(RightFdSleepFragment.newInstance());
        mTittles =new String[]{getResources().getString(R.string.left),getResources().getString(R.string.right)};
        // One tab entity per title, in the same order as mFragments: position 0 is left, position
        // 1 is right.
        for (int i=0;i<mTittles.length;i++){
            mTabEntities.add(new TabEntity(mTittles[i],0,0));
        }
        mViewPager.setAdapter(adapter);
        mCommonTabLayout.setTabData(mTabEntities);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab moves the pager; the page listener below moves the tab on a swipe.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCommonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the left page.
        mViewPager.setCurrentItem(0);
    }

    /**
     * Returns the prebuilt fragment instances by position; the page count is the size of
     * mFragments.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter{

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            return mTittles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
        }
        // Returns true for every key, so key events never reach the default handling; back is
        // handled by calling finish directly.
        return true;
    }
}
