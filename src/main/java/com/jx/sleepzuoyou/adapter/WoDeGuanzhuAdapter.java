/*
 * Binds each FriendBean.DataBean to a row for BaseQuickAdapter: an avatar, a nickname or account,
 * and three controls whose taps go to the adapter's child-click listener. The Context passed in is
 * used only to read the string resource for the see label.
 */
package com.jx.sleepzuoyou.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jx.sleepzuoyou.Bean.FriendBean;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.utils.Base64Utils;

import java.util.List;

public class WoDeGuanzhuAdapter extends BaseQuickAdapter<FriendBean.DataBean, BaseViewHolder> {
    Context context;
    public WoDeGuanzhuAdapter(Context context, int layoutResId, @Nullable List<FriendBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendBean.DataBean item) {
        helper.setImageResource(R.id.iv_fre_shield,R.mipmap.follow_open);
        // Only a null image selects the default tx_min picture. Unlike the nickname check below,
        // an empty or blank string is still passed to base64ToBitmap.
        if (item.getUser_img() == null) {
            helper.setImageResource(R.id.iv_fre_user,R.mipmap.tx_min);
        } else {
            helper.setImageBitmap(R.id.iv_fre_user, Base64Utils.base64ToBitmap(item.getUser_img()));
        }
        //昵称显示
        if (item.getUser_nikename() == null || item.getUser_nikename().trim().equals("")) {
            helper.setText(R.id.tv_fre_nickname, item.getAccount());
        } else {
            helper.setText(R.id.tv_fre_nickname, item.getUser_nikename());
        }
        //按钮显示
        helper.setText(R.id.tv_fre_see,context.getResources().getString(R.string.text_fre_see));
        helper.setImageResource(R.id.iv_fre_delete,R.mipmap.follow_delete);
        // The listener tells the see label, the shield icon and the delete icon apart by view id.
        helper.addOnClickListener(R.id.tv_fre_see).
                addOnClickListener(R.id.iv_fre_shield).
        addOnClickListener(R.id.iv_fre_delete);
    }
}
