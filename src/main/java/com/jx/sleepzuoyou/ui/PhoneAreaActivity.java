/*
 * Shows a list of phone area codes for the user to pick from. bindDatas has to run before
 * bindView: it pairs the areaName and areaCode string arrays by index into areaCodeBeans, and the
 * adapter then shows that list. Tapping a row's llPhoneArea view posts an AreaCodeEvent with that
 * row's code on the default EventBus and closes the screen, so the choice leaves only through the
 * event, not through an activity result.
 */
package com.jx.sleepzuoyou.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jx.sleepzuoyou.Bean.AreaCodeBean;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.adapter.AreaCodeAdapter;
import com.jx.sleepzuoyou.event.AreaCodeEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PhoneAreaActivity extends AppCompatActivity {

    private ImageView ivBack;
    private RecyclerView rvPhoneArea;
    private AreaCodeAdapter areaCodeAdapter;
    /**
     * Filled once in bindDatas and handed straight to the adapter; the positions in click
     * callbacks index into this same list.
     */
    private ArrayList<AreaCodeBean> areaCodeBeans = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_area);

        // Order matters: bindView builds the adapter over the list, which must already be filled.
        bindDatas();
        bindView();
    }

    private void bindView() {

        // Writes every name and code pair to the log at info level.
        for (int i = 0; i < areaCodeBeans.size(); i++) {
            Log.i("区域", "areaName is " + areaCodeBeans.get(i).getAreaName() + " areaCode is " + areaCodeBeans.get(i).getAreaCode());
        }

        ivBack = (ImageView) findViewById(R.id.ivPhoneBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        rvPhoneArea = (RecyclerView) findViewById(R.id.rvPhoneArea);
        rvPhoneArea.setLayoutManager(new LinearLayoutManager(this));
        rvPhoneArea.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.grey)));

        areaCodeAdapter = new AreaCodeAdapter(R.layout.item_phone_area, areaCodeBeans);
        rvPhoneArea.setAdapter(areaCodeAdapter);

        areaCodeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Acts only on the llPhoneArea view id; clicks on any other child view are
                // ignored.
                switch (view.getId()) {
                    case R.id.llPhoneArea:
                        //发送事件
                        EventBus.getDefault().post(new AreaCodeEvent(areaCodeBeans.get(position).getAreaCode()));
                        finish();
                        break;
                }
            }
        });



    }

    private void bindDatas() {
        String[] areaNames = getResources().getStringArray(R.array.areaName);
        String[] areaCodes = getResources().getStringArray(R.array.areaCode);
        // The loop length comes from areaNames, so areaCodes must be at least as long or
        // areaCodes[i] throws; with three names and three codes, index 0 is paired with index 0, 1
        // with 1, and 2 with 2.
        for (int i = 0; i < areaNames.length; i++) {
            AreaCodeBean areaCodeBean = new AreaCodeBean(areaNames[i], areaCodes[i]);
            areaCodeBeans.add(areaCodeBean);
        }
    }
}
