/*
 * Lets the user look up another user by an 11-character entry and then act on the result. A text
 * watcher switches the action button between search and cancel. Search sends a GET to the contact
 * search endpoint and puts the returned record into resultList, which the adapter displays.
 * Tapping a row's add button first shows the refresh spinner. It then either posts a level change
 * or sends an add request, depending on getIsAdded. Every request callback, on error or success,
 * stops the spinner and shows a toast.
 */
package com.jx.sleepzuoyou.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jx.sleepzuoyou.Bean.LevelBean;
import com.jx.sleepzuoyou.Bean.LoginBean;
import com.jx.sleepzuoyou.Bean.SearchFdBean;
import com.jx.sleepzuoyou.Bean.TargetBean;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.adapter.AddFdAdapter;
import com.jx.sleepzuoyou.base.BaseActivity;
import com.jx.sleepzuoyou.utils.Api;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.ToastUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class AddAssociatedActivity extends BaseActivity {

    /**
     * Supplies the search target. Its length decides the button label.
     */
    private EditText etFdSearch;
    /**
     * Doubles as search and cancel button. onClick branches on its current label text.
     */
    private TextView tvFdSearch;
    /**
     * Used only as a busy indicator. It is turned on before each request and off in every
     * callback.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvSearch;

    private int index = 0;
    private AddFdAdapter addFdAdapter;
    /**
     * Shared by reference with addFdAdapter, so changes must be followed by a notify call. It is
     * cleared before each search, and one record is added per successful response.
     */
    private List<SearchFdBean.DataBean> resultList = new ArrayList<>();

    /**
     * Read by getIsAdded to choose between setting a level and sending an add request.
     */
    private boolean isAdd = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_add_associated);
        bindView();
    }

    @Override
    public void bindView() {
        setTitleLayoutVisiable(false);
        etFdSearch = (EditText) findViewById(R.id.et_fd_search);
        tvFdSearch = (TextView) findViewById(R.id.tv_fd_search);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_search_fd);
        rvSearch = (RecyclerView) findViewById(R.id.rv_search_fd);

        tvFdSearch.setOnClickListener(this);
        etFdSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact length of 11 enables searching. For example, 10 or 12 characters
                // show cancel, and 11 shows search.
                if (s.length() == 11) {
                    tvFdSearch.setText("搜索");
                } else {
                    tvFdSearch.setText("取消");
                }
            }
        });
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        rvSearch.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.white)));
        // The adapter keeps this same list instance. Reassigning resultList elsewhere would detach
        // it from the view.
        addFdAdapter = new AddFdAdapter(R.layout.recyclerview_search_fd, resultList);
        rvSearch.setAdapter(addFdAdapter);
        addFdAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_se_add:
                        // The spinner is stopped by whichever request callback runs next, in
                        // setLevel or sendAddMsg.
                        mSwipeRefreshLayout.setRefreshing(true);
                        if (getIsAdded()) {
                            setLevel();
                        } else {
                            sendAddMsg();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 设置等级
     */
    private void setLevel() {
        // Posts a JSON LevelBean built from the first result's account and the level "0".
        // resultList must be non-empty, which holds while a row is visible to click.
        OkHttpUtils.postString()
                .url(Api.url("/contact/setLevel"))
                .addHeader("token", PreferenceUtils.getString("user_token"))
                .content(new Gson().toJson(new LevelBean(resultList.get(0).getAccount(), "0")))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtil.showMessage(e.toString());
            }

            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                LoginBean loginBean = new Gson().fromJson(response, LoginBean.class);
                // Both branches show the server message, so success and failure differ only in the
                // text returned.
                if (loginBean.getCode().equals("OK")) {
                    ToastUtil.showMessage(loginBean.getMessage());
                } else {
                    ToastUtil.showMessage(loginBean.getMessage());
                }
            }
        });
    }

    /**
     * 查找好友是否已经添加
     */
    private boolean getIsAdded() {

        // Returns true only when a username preference exists and isAdd is true. Otherwise the
        // caller sends an add request instead.
        if (PreferenceUtils.getString("username") == null) {
            return false;
        } else if (!isAdd) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_fd_search) {
            // The label set by the text watcher decides the action. Any other label text makes the
            // click do nothing.
            if (tvFdSearch.getText().toString().equals("搜索")){
                mSwipeRefreshLayout.setRefreshing(true);
                // The spinner started above is stopped in either callback of searchUser.
                searchUser();
            }else if (tvFdSearch.getText().toString().equals("取消")){
                finish();
            }
        }
    }

    /**
     * 查找好友
     */
    private void searchUser() {
        Log.e("搜索", etFdSearch.getText().toString());
        // Clearing before the request means a failed search leaves the list empty once the adapter
        // next refreshes.
        resultList.clear();
        OkHttpUtils.get()
                .url(Api.url("/contact/searchInfo"))
                .addHeader("token", PreferenceUtils.getString("user_token"))
                .addParams("target", etFdSearch.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.showMessage(e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Log.e("搜索", response);
                        SearchFdBean searchFdBean = new Gson().fromJson(response, SearchFdBean.class);
                        if (searchFdBean.getCode().equals("OK")) {
                            // The response carries a single data record, appended as the only list
                            // entry after the clear.
                            resultList.add(searchFdBean.getData());
                            addFdAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showMessage(searchFdBean.getMessage());
                        }
                    }
                });
    }

    /**
     * 发送好友申请信息
     */
    private void sendAddMsg() {
        Log.e("发送", etFdSearch.getText().toString());
        OkHttpUtils.postString()
                .url(Api.url("/contact/sendAddMsg"))
                .addHeader("token", PreferenceUtils.getString("user_token"))
                .content(new Gson().toJson(new TargetBean(etFdSearch.getText().toString())))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtil.showMessage(e.toString());
            }

            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e("发送", response);
                LoginBean loginBean = new Gson().fromJson(response, LoginBean.class);
                // As in setLevel, the toast shows the server message regardless of the response
                // code.
                if (loginBean.getCode().equals("OK")) {
                    ToastUtil.showMessage(loginBean.getMessage());
                } else {
                    ToastUtil.showMessage(loginBean.getMessage());
                }
            }
        });
    }
}
