/*
 * Renders one flat list of AreaCodeBean items as two kinds of rows that share one layout: section
 * headers and dialing-code entries. convert picks the kind from the item's areaCode. Header rows
 * show only the tag text, while entry rows show only the name, the code and the clickable area
 * block. Only entry rows register the llPhoneArea click, so taps on header rows reach no
 * child-click listener.
 */
package com.jx.sleepzuoyou.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jx.sleepzuoyou.Bean.AreaCodeBean;
import com.jx.sleepzuoyou.MyApplication;
import com.jx.sleepzuoyou.R;

import java.util.List;

public class AreaCodeAdapter extends BaseQuickAdapter<AreaCodeBean, BaseViewHolder> {
    public AreaCodeAdapter(int layoutResId, @Nullable List<AreaCodeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaCodeBean item) {
        // The header test calls equals on getAreaCode, so every item needs a non-null areaCode.
        // Header values are "15" and the letters listed below. For example, "A" shows the tag A
        // and hides llPhoneArea, while a letter not listed here, such as "C", takes the final else
        // branch and renders as an entry.
        if (item.getAreaCode().equals("15")) {
            //常用标题
            helper.setText(R.id.tvPhoneTag, MyApplication.getInstance().getString(R.string.area_common));
            helper.setGone(R.id.llPhoneArea, false);

        } else if (item.getAreaCode().equals("A")) {
            helper.setText(R.id.tvPhoneTag,"A");
            helper.setGone(R.id.llPhoneArea, false);

        }else if (item.getAreaCode().equals("B")) {
            helper.setText(R.id.tvPhoneTag,"B");
            helper.setGone(R.id.llPhoneArea, false);
        }
        else if (item.getAreaCode().equals("D")) {
            helper.setText(R.id.tvPhoneTag,"D");
            helper.setGone(R.id.llPhoneArea, false);

        }else if (item.getAreaCode().equals("E")) {
            helper.setText(R.id.tvPhoneTag,"E");
            helper.setGone(R.id.llPhoneArea, false);

        }else if (item.getAreaCode().equals("F")) {
            helper.setText(R.id.tvPhoneTag,"F");
            helper.setGone(R.id.llPhoneArea, false);

        }else if (item.getAreaCode().equals("H")) {
            helper.setText(R.id.tvPhoneTag,"H");
            helper.setGone(R.id.llPhoneArea, false);

        }else if (item.getAreaCode().equals("J")) {
            helper.setText(R.id.tvPhoneTag,"J");
            helper.setGone(R.id.llPhoneArea, false);

        }else if (item.getAreaCode().equals("M")) {
            helper.setText(R.id.tvPhoneTag,"M");
            helper.setGone(R.id.llPhoneArea, false);

        }else if (item.getAreaCode().equals("R")) {
            helper.setText(R.id.tvPhoneTag,"R");
            helper.setGone(R.id.llPhoneArea, false);

        }else if (item.getAreaCode().equals("T")) {
            helper.setText(R.id.tvPhoneTag,"T");
            helper.setGone(R.id.llPhoneArea, false);

        }else if (item.getAreaCode().equals("X")) {
            helper.setText(R.id.tvPhoneTag,"X");
            helper.setGone(R.id.llPhoneArea, false);

        }else if (item.getAreaCode().equals("Y")) {
            helper.setText(R.id.tvPhoneTag,"Y");
            helper.setGone(R.id.llPhoneArea, false);

        }else if (item.getAreaCode().equals("Z")) {
            helper.setText(R.id.tvPhoneTag,"Z");
            helper.setGone(R.id.llPhoneArea, false);

        } else {
            //区号地址内容
            helper.setGone(R.id.tvPhoneTag, false);
            helper.setText(R.id.tvAreaName, item.getAreaName());
            helper.setText(R.id.tvAreaCode, item.getAreaCode());
            // Taps on the entry block go to the adapter's child-click listener, which receives the
            // row position.
            helper.addOnClickListener(R.id.llPhoneArea);
        }
        // Each branch only hides views and never shows them again, so a reused holder would keep
        // views hidden by an earlier item of the other kind. Turning off recycling for every
        // holder avoids that, at the cost of reuse.
        helper.setIsRecyclable(false);
    }
}
