/*
 * Shows the contact relation entries from /contact/getRelation in a pull-to-refresh list, and lets
 * the user delete an entry, agree to it or refuse it through buttons inside each row. onBindView
 * wires the list, adapter and click handler, and onActivityCreated starts the first load.
 * guanzhuWodeList is the adapter's backing data. A successful action clears it, notifies the
 * adapter and reloads, and getRequestFd then appends every entry whose contact_status is not -1.
 * The field index carries the tapped row position from the click listener into the request method
 * that reads it.
 */
package com.jx.sleepzuoyou.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jx.sleepzuoyou.Bean.DelMsgBean;
import com.jx.sleepzuoyou.Bean.FdListBean;
import com.jx.sleepzuoyou.Bean.LevelBean;
import com.jx.sleepzuoyou.Bean.LoginBean;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.adapter.GuanzhuWoDeAdapter;
import com.jx.sleepzuoyou.base.BaseMainFragment;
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

public class GuanZhuWoDeFragment extends BaseMainFragment {

    private RecyclerView rvMsg;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * Handed to the adapter in onBindView and changed in place afterwards, so every add or clear
     * has to be followed by notifyDataSetChanged for the rows to match.
     */
    private List<FdListBean.DataBean> guanzhuWodeList = new ArrayList<>();
    private GuanzhuWoDeAdapter guanzhuWoDeAdapter;
    /**
     * Position of the row last tapped. deleteMsg, agreeAdd and refuseAdd read it to pick the
     * entry, and it is reset to 0 after a successful action.
     */
    private int index = 0;

    /**
     * Builds the fragment with an empty arguments Bundle.
     */
    public static GuanZhuWoDeFragment newInstance() {
        Bundle args = new Bundle();
        GuanZhuWoDeFragment fragment = new GuanZhuWoDeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Returning false means the fragment does not handle the back press itself.
     */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guanzhuwode;
    }

    @Override
    public void onBindView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.srl_fd_request);
        rvMsg = view.findViewById(R.id.rv_msg);
        rvMsg.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMsg.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1, getActivity().getResources().getColor(R.color.lightWhite)));
        Log.i("对象", String.valueOf(guanzhuWodeList.getClass()) + "初始");
        // The spinner is shown at bind time and hidden by getRequestFd's callbacks, on both
        // success and error.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // getRequestFd only appends, so the list is emptied first; without this a refresh
                // would show every entry twice.
                guanzhuWodeList.clear();
                guanzhuWoDeAdapter.notifyDataSetChanged();
                getRequestFd();
            }
        });

        // The refresh listener above uses this adapter, but it only runs on a user pull, which
        // happens after this assignment.
        guanzhuWoDeAdapter = new GuanzhuWoDeAdapter(getActivity(),R.layout.recycler_item_guanzhuwode, guanzhuWodeList);
        rvMsg.setAdapter(guanzhuWoDeAdapter);

        guanzhuWoDeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped child view's id picks the action; taps on any other child id do
                // nothing.
                switch (view.getId()) {
                    case R.id.iv_msg_delete: {
                        index = position;
                        deleteMsg();
                        break;
                    }
                    case R.id.tv_msg_agree: {
                        index = position;
                        agreeAdd();
                        break;
                    }
                    case R.id.tv_msg_refuse: {
                        index = position;
                        refuseAdd();
                        break;
                    }
                }
            }
        });
    }

    //删除某一条关注我的好友信息
    private void deleteMsg() {
        Log.e("删除", "index is " + index + "initiator is " + guanzhuWodeList.get(index).getContact_initiator());
        // Posts a JSON body holding the entry's _id (via DelMsgBean), with the stored user token
        // as header.
        OkHttpUtils.postString()
                .url(Api.url("/contact/delAddMsg"))
                .addHeader("token", PreferenceUtils.getString("user_token"))
                .content(new Gson().toJson(new DelMsgBean(guanzhuWodeList.get(index).get_id())))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showMessage(e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoginBean bean = new Gson().fromJson(response, LoginBean.class);
                        // On code "OK" the list is cleared, the spinner shown and the list
                        // reloaded; any other code only toasts the server message and leaves the
                        // list as it was.
                        if (bean.getCode().equals("OK")) {
                            guanzhuWodeList.clear();
                            guanzhuWoDeAdapter.notifyDataSetChanged();
                            mSwipeRefreshLayout.setRefreshing(true);
                            getRequestFd();
                            // The reload is asynchronous, so resetting index after issuing it does
                            // not affect the request.
                            index = 0;
                        } else {
                            ToastUtil.showMessage(bean.getMessage());
                        }
                    }
                });

    }

    //拒绝关注
    private void refuseAdd() {
        Log.e("消息", "index is " + index + "initiator is " + guanzhuWodeList.get(index).getContact_initiator());
        // Unlike delete, refuse identifies the entry by its contact_initiator wrapped in
        // LevelBean, not by its _id.
        OkHttpUtils.postString()
                .url(Api.url("/contact/refuseAdd"))
                .addHeader("token", PreferenceUtils.getString("user_token"))
                .content(new Gson().toJson(new LevelBean(guanzhuWodeList.get(index).getContact_initiator())))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showMessage(e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("请求", "拒绝  " + response);
                        LoginBean bean = new Gson().fromJson(response, LoginBean.class);
                        if (bean.getCode().equals("OK")) {
                            guanzhuWodeList.clear();
                            guanzhuWoDeAdapter.notifyDataSetChanged();
                            mSwipeRefreshLayout.setRefreshing(true);
                            getRequestFd();
                            index = 0;
                        } else {
                            ToastUtil.showMessage(bean.getMessage());
                        }
                    }


                });
    }

    //同意关注
    private void agreeAdd() {
        Log.e("消息", "index is " + index + "  initiator is " + guanzhuWodeList.get(index).getContact_initiator());
        // Sends the same body as refuseAdd; only the endpoint, /contact/add, differs.
        OkHttpUtils.postString()
                .url(Api.url("/contact/add"))
                .addHeader("token", PreferenceUtils.getString("user_token"))
                .content(new Gson().toJson(new LevelBean(guanzhuWodeList.get(index).getContact_initiator())))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showMessage(e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("请求", "同意  " + response);
                        LoginBean bean = new Gson().fromJson(response, LoginBean.class);
                        if (bean.getCode().equals("OK")) {
                            guanzhuWodeList.clear();
                            guanzhuWoDeAdapter.notifyDataSetChanged();
                            mSwipeRefreshLayout.setRefreshing(true);
                            getRequestFd();
                            index = 0;
                        } else {
                            ToastUtil.showMessage(bean.getMessage());
                        }
                    }
                });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load once the activity exists. Later loads come from a pull-to-refresh or a
        // successful action.
        getRequestFd();
    }

    //获取好友信息
    private void getRequestFd() {
        // GET with only the token header. The server decides whose relations are returned.
        OkHttpUtils.get()
                .url(Api.url("/contact/getRelation"))
                .addHeader("token", PreferenceUtils.getString("user_token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.showMessage(e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        // The spinner is stopped before parsing, so it also stops when the code is
                        // not "OK".
                        mSwipeRefreshLayout.setRefreshing(false);
                        FdListBean bean = new Gson().fromJson(response, FdListBean.class);
                        if (bean.getCode().equals("OK")) {
                            for (int i = 0; i < bean.getData().size(); i++) {
                                // Entries with status -1 are skipped. For example, statuses 0, -1
                                // and 1 add two rows. Entries are appended, so callers clear the
                                // list first.
                                if (bean.getData().get(i).getContact_status() != -1) {
                                    guanzhuWodeList.add(bean.getData().get(i));
                                }

                            }
                            guanzhuWoDeAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showMessage(bean.getMessage());
                        }

                    }
                });
    }
}
