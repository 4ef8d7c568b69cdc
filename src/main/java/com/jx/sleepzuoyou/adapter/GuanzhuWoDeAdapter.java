/*
 * Binds each FdListBean.DataBean to a row for BaseQuickAdapter. contact_status decides which of
 * the agree and refuse views appear and what they say. The initiator's nickname or id and avatar
 * fill the rest of the row. Taps on the buttons and the delete icon go to the adapter's
 * child-click listener, which receives the id of the tapped view.
 */
package com.jx.sleepzuoyou.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jx.sleepzuoyou.Bean.FdListBean;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.utils.Base64Utils;

import java.util.List;

public class GuanzhuWoDeAdapter extends BaseQuickAdapter<FdListBean.DataBean, BaseViewHolder>{
    Context context;
    public GuanzhuWoDeAdapter(Context context, int layoutResId, @Nullable List<FdListBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FdListBean.DataBean item) {
//        同意类型为0说明未知，当结果为1代表同意，2代表拒绝
        if (item.getContact_status() == 0) {
            // Pending status: both views are shown with their action labels, and both register
            // clicks.
            helper.setText(R.id.tv_msg_agree, "同意");
            helper.setText(R.id.tv_msg_refuse, "拒绝");
            helper.setGone(R.id.tv_msg_agree,true);
            helper.setGone(R.id.tv_msg_refuse,true);
            helper.addOnClickListener(R.id.tv_msg_agree).
                    addOnClickListener(R.id.tv_msg_refuse);
        } else if(item.getContact_status() == 1) {
            // Status 1 turns the agree view into a status label and hides the refuse view. Status
            // 2 mirrors this with the two views swapped. Any other status changes neither view.
            helper.setText(R.id.tv_msg_agree, "已通过");
            helper.setGone(R.id.tv_msg_refuse,false);
            helper.setGone(R.id.tv_msg_agree,true);
        } else if (item.getContact_status() == 2) {
            helper.setText(R.id.tv_msg_refuse, "已拒绝");
            helper.setGone(R.id.tv_msg_agree,false);
            helper.setGone(R.id.tv_msg_refuse,true);
        }
        helper.setImageResource(R.id.iv_msg_delete,R.mipmap.follow_delete);
        // The name falls back to the contact_initiator field when the nickname is null or blank.
        if (item.getContact_initiator_nikename()==null || item.getContact_initiator_nikename().trim().equals("")) {
            helper.setText(R.id.tv_msg_nickname,item.getContact_initiator());
        } else {
            helper.setText(R.id.tv_msg_nickname, item.getContact_initiator_nikename());
        }
        if (item.getContact_initiator_img()==null || item.getContact_initiator_img().trim().equals("")) {
            helper.setImageResource(R.id.iv_msg_user,R.mipmap.tx_min);
        } else {
            helper.setImageBitmap(R.id.iv_msg_user, Base64Utils.base64ToBitmap(item.getContact_initiator_img()));
        }
        // Every row's delete icon is clickable whatever its status.
        helper.addOnClickListener(R.id.iv_msg_delete);

    }
}
