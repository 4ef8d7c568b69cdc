/*
 * Loads the followed accounts from the server with the stored user token and shows them in a
 * pull-to-refresh list. The list object is shared with the adapter, so every load appends the
 * server's data to it and notifies the adapter, and every reload clears the list first.
 * onActivityCreated starts the first load, and the spinner is already on from onBindView at that
 * point. Row buttons are told apart by child view id; shield and delete post JSON bodies and
 * reload the list when the server answers OK.
 */
package com.jx.sleepzuoyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jx.sleepzuoyou.Bean.FriendBean;
import com.jx.sleepzuoyou.Bean.LevelBean;
import com.jx.sleepzuoyou.Bean.LoginBean;
import com.jx.sleepzuoyou.Bean.TargetBean;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.adapter.WoDeGuanzhuAdapter;
import com.jx.sleepzuoyou.base.BaseMainFragment;
import com.jx.sleepzuoyou.ui.FdSleepActivity;
import com.jx.sleepzuoyou.ui.RecycleViewDivider;
import com.jx.sleepzuoyou.utils.Api;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.ToastUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The people I follow (their requests were agreed). "See" keeps the friend's account under
 * "friend_account" and opens their sleep; shield (level "1") and delete act on that follow on the
 * server, after which the list is loaded again. Pull to refresh reloads it.
 */
public class WoDeGuanZhuFragment extends BaseMainFragment {

    private RecyclerView rvFriend;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Handed to the adapter by reference in onBindView, so a change made here shows once
     * notifyDataSetChanged runs.
     */
    private List<FriendBean.DataBean> woDeGuanzhuList = new ArrayList<>();
    private WoDeGuanzhuAdapter woDeGuanzhuAdapter;

    public static WoDeGuanZhuFragment newInstance() {
        Bundle args = new Bundle();
        WoDeGuanZhuFragment fragment = new WoDeGuanZhuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wodeguanzhu;
    }

    @Override
    public void onBindView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.srl_fd_follow);
        rvFriend = view.findViewById(R.id.rv_fre);
        rvFriend.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvFriend.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1, getActivity().getResources().getColor(R.color.lightWhite)));
        // Turned on at the start because onActivityCreated issues the first load. It goes off as
        // soon as getFriend gets any response, whatever the code.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared here because getFriend only appends; without this, a refresh would list
                // each follow twice.
                woDeGuanzhuList.clear();
                getFriend();
            }
        });

        woDeGuanzhuAdapter = new WoDeGuanzhuAdapter(getActivity(), R.layout.recycler_item_wodeguanzhu, woDeGuanzhuList);
        rvFriend.setAdapter(woDeGuanzhuAdapter);
        woDeGuanzhuAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the same list the adapter draws, so this is the account of the
                // tapped row.
                String account = woDeGuanzhuList.get(position).getAccount();
                switch (view.getId()) {
                    case R.id.tv_fre_see:
                        // FdSleepActivity is started with no extras, so the chosen friend reaches
                        // it only through this stored preference.
                        PreferenceUtils.putString("friend_account", account);
                        startActivity(new Intent(getActivity(), FdSleepActivity.class));
                        break;
                    case R.id.iv_fre_shield:
                        // Both server actions send the account as Gson-built JSON through
                        // changeFollow, which reloads the list on success.
                        changeFollow("/contact/setLevel", new Gson().toJson(new LevelBean(account, "1")));
                        break;
                    case R.id.iv_fre_delete:
                        changeFollow("/contact/delFriend", new Gson().toJson(new TargetBean(account)));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFriend();
    }

    //屏蔽或删除一个关注，成功后重新获取列表
    private void changeFollow(String path, String content) {
        // POSTs content as JSON with the token header taken from user_token. The reply is read as
        // a LoginBean only for its code and message.
        OkHttpUtils.postString()
                .url(Api.url(path))
                .addHeader("token", PreferenceUtils.getString("user_token"))
                .content(content)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    // A failed request is ignored: no toast, no reload, and the list stays as it
                    // was.
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LoginBean bean = new Gson().fromJson(response, LoginBean.class);
                        // Any code other than "OK" shows the server's message and leaves the list
                        // untouched.
                        if (bean.getCode().equals("OK")) {
                            // Cleared first because getFriend appends. The spinner is switched on
                            // here because this reload does not come from a pull.
                            woDeGuanzhuList.clear();
                            mSwipeRefreshLayout.setRefreshing(true);
                            getFriend();
                        } else {
                            ToastUtil.showMessage(bean.getMessage());
                        }
                    }
                });
    }

    //获取我的关注
    private void getFriend() {
        // GETs with the same token header, and the answer is parsed as a FriendBean.
        OkHttpUtils.get()
                .url(Api.url("/contact/getFriend"))
                .addHeader("token", PreferenceUtils.getString("user_token"))
                .build()
                .execute(new StringCallback() {
                    // On a network error nothing is shown and the spinner is not turned off.
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // Stops the spinner before parsing, so it goes off even when the code is
                        // not OK.
                        mSwipeRefreshLayout.setRefreshing(false);
                        FriendBean bean = new Gson().fromJson(response, FriendBean.class);
                        if (bean.getCode().equals("OK")) {
                            // Appends to whatever the list already holds, which is why each reload
                            // path clears it before calling getFriend.
                            woDeGuanzhuList.addAll(bean.getData());
                            woDeGuanzhuAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showMessage(bean.getMessage());
                        }
                    }
                });
    }
}
