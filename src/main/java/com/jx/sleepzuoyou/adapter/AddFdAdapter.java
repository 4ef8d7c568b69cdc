/*
 * Binds each SearchFdBean.DataBean in a list to a row for BaseQuickAdapter, which calls convert
 * once per row it shows. Each row gets an avatar, a display name and a tappable add label, and
 * taps on the label go to the adapter's child-click listener.
 */
package com.jx.sleepzuoyou.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jx.sleepzuoyou.Bean.SearchFdBean;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.utils.Base64Utils;

import java.util.List;

public class AddFdAdapter extends BaseQuickAdapter<SearchFdBean.DataBean, BaseViewHolder> {
    public AddFdAdapter(int layoutResId, @Nullable List<SearchFdBean.DataBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, SearchFdBean.DataBean item) {
        // A null or blank image string shows the default tx_min picture and is never passed to
        // base64ToBitmap.
        if (item.getUser_img()==null || item.getUser_img().trim().equals("")) {
            helper.setImageResource(R.id.iv_se_user,R.mipmap.tx_min);
        } else {
            helper.setImageBitmap(R.id.iv_se_user, Base64Utils.base64ToBitmap(item.getUser_img()));
        }
        // A null or blank nickname falls back to the account.
        if (item.getUser_nikename() ==null || item.getUser_nikename().trim().equals("")) {
            helper.setText(R.id.tv_se_nickname, item.getAccount());
        } else {
        helper.setText(R.id.tv_se_nickname, item.getUser_nikename());
        }
        helper.setText(R.id.tv_se_add, "添加");
        helper.addOnClickListener(R.id.tv_se_add);
    }
}
