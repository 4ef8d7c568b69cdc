/*
 * Lets the user set a wake-up alarm on a connected bed over BLE. The screen has hour and minute
 * wheels, three gear radio buttons, an on/off segment control and a weekday popup whose choices
 * are packed into a seven-bit mask. onCreate first runs initDatas, which syncs the device time and
 * builds the wheel and day lists. It then runs bindView, which wires the controls and restores the
 * saved hour, minute, switch state and mask from PreferenceUtils. The first BLE data update after
 * that overrides the wheels and gear with values from MSPProtocol, once only. The OK button and
 * switch changes send the alarm through BleComUtils, using sendAwaken or sendAwaken2 depending on
 * BleUtils.isTwo().
 */
package com.jx.sleepzuoyou.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;
import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.ToastUtil;
import com.jx.sleepzuoyou.view.SegmentControl;
import com.wx.wheelview.adapter.BaseWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Description：自动唤醒设置界面
 */
public class AwakenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index 0 means the alarm is on and index 1 means it is off, matching the saved awaken_switch
     * preference.
     */
    private SegmentControl scOnOff;

    private MSPProtocol mspProtocol;

    /**
     * Becomes true after the first BLE update has been copied into the wheels and gear, so later
     * updates do not move the user's current selection.
     */
    private boolean isInitialedDatas;

    //小时，分钟
    private String hour, minute;

    /**
     * Both lists are zero-padded, e.g. "00" to "23", so a wheel position equals the numeric value,
     * which setSelection relies on.
     */
    private ArrayList<String> hourList;
    private ArrayList<String> minuteList;

    private WheelView<String> hourWv, minuteWv;
    /**
     * Weekday mask: bit i set means weeksList entry i is on, bit 0 Monday through bit 6 Sunday.
     * 0x1f (bits 0 to 4) is Monday to Friday, the default when nothing is saved. The popup
     * checkboxes edit it in memory, and it is only persisted on the popup's OK.
     */
    private int weeksByte;

    private RadioButton rbLow, rbMid, rbHigh;


    /**
     * Gear sent with the alarm: 3, 5 or 7 for the low, mid and high radio buttons; it is doubled
     * when sent through sendAwaken2.
     */
    private int gear;

    /**
     * Non-null only while the weekday popup is open; its dismiss listener resets it to null so the
     * next tap builds a fresh popup.
     */
    private PopupWindow weeksPop;
    private RelativeLayout container;
    private ArrayList<String> weeksList;
    private RelativeLayout llWeeksSel;
    private TextView tvWeeks;
    private String connectDeviceName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_awaken);
        setToolbarTitle(R.string.auto_awaken);
        initDatas();
        bindView();
    }

    /**
     * Resets the one-shot flag, sends the current time to the device and builds the wheel and day
     * lists. It must run before bindView, which hands these lists to the wheels.
     */
    private void initDatas() {
        isInitialedDatas = false;
        mspProtocol = MSPProtocol.getInstance();
        connectDeviceName = PreferenceUtils.getString("connectedDeviceName");
        //同步机床时间
        if (PreferenceUtils.getBoolean("visitor_login")) {
            // A visitor login sends a fixed id string. Otherwise the stored username goes through
            // userIdToHexString with an F1 prefix, and nothing is sent when no username is stored.
            BleComUtils.sendTime("F10100000001");
        } else if (PreferenceUtils.getString("username") != null) {
            // Devices where BleUtils.isTwo() holds take sendTime2 instead of sendTime.
            if (!BleUtils.isTwo()) {
                BleComUtils.sendTime("F1" + BleUtils.userIdToHexString(PreferenceUtils.getString("username")));
            } else {
                BleComUtils.sendTime2("F1" + BleUtils.userIdToHexString(PreferenceUtils.getString("username")));
            }
        }
        hourList = new ArrayList<>();
        minuteList = new ArrayList<>();
        weeksList = new ArrayList<>();

        // Entries use %02d, so 9 becomes "09"; the send paths turn them back into 9 with
        // Integer.valueOf.
        for (int i = 0; i < 24; i++) {
            hourList.add(String.format(Locale.getDefault(), "%02d", i));
        }
        for (int i = 0; i < 60; i++) {
            minuteList.add(String.format(Locale.getDefault(), "%02d", i));
        }
        // Index i holds day i+1, Monday first, which matches bit i of weeksByte in the popup and
        // in setWeeksSelect.
        for (int i = 0; i < 7; i++) {
            String weeks = "";
            switch (i + 1) {
                case 1:
                    weeks = getResources().getString(R.string.monday);
                    break;
                case 2:
                    weeks = getResources().getString(R.string.tuesday);
                    break;
                case 3:
                    weeks = getResources().getString(R.string.wednesday);
                    break;
                case 4:
                    weeks = getResources().getString(R.string.thursday);
                    break;
                case 5:
                    weeks = getResources().getString(R.string.friday);
                    break;
                case 6:
                    weeks = getResources().getString(R.string.saturday);
                    break;
                case 7:
                    weeks = getResources().getString(R.string.sunday);
                    break;
            }
            weeksList.add(weeks);
        }
    }

    /**
     * Applies the alarm held by MSPProtocol to the UI on the first update only, and only once
     * bindView has created the wheels (hourWv non-null).
     */
    @Override
    protected void notifyBleDataChanged(Intent intent) {
        super.notifyBleDataChanged(intent);
        if (mspProtocol == null) {
            return;
        }
        if (!isInitialedDatas && hourWv!=null) {
            // Masking with 0xff turns a negative signed byte into 128 to 255 instead of a negative
            // number; the result is used directly as a wheel position.
            int hour = mspProtocol.getAwake_hour() & 0xff;
            int minute = mspProtocol.getAwake_minute() & 0xff;
            int height = mspProtocol.getAwakeHeight() & 0xff;
            // A height other than 3, 5 or 7 leaves the radio buttons and gear as bindView set
            // them.
            if(height==3){
                rbLow.setChecked(true);
                gear=3;
            }else if(height==5){
                rbMid.setChecked(true);
                gear=5;
            }else if(height==7){
                rbHigh.setChecked(true);
                gear=7;
            }
            hourWv.setSelection(hour);
            minuteWv.setSelection(minute);
            isInitialedDatas = true;
        }
    }

    /**
     * Keeps gear in step with the tapped radio button: low gives 3, mid 5 and high 7.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rbAkLow:
                rbLow.setChecked(true);
                gear=3;
                break;
            case R.id.rbAkMid:
                rbMid.setChecked(true);
                gear=5;
                break;
            case R.id.rbAkHigh:
                rbHigh.setChecked(true);
                gear=7;
                break;
        }
    }

    /**
     * Wires every control and restores the saved state; it depends on the lists built by
     * initDatas.
     */
    @Override
    public void bindView() {
        container = findViewById(R.id.container_wake);
        llWeeksSel = findViewById(R.id.ll_weeks_wake);
        tvWeeks = findViewById(R.id.tv_weeks_wake);
        Button btnOk = findViewById(R.id.ok_wake);
        scOnOff = findViewById(R.id.sc_on_off_wake);
        rbLow = findViewById(R.id.rbAkLow);
        rbMid = findViewById(R.id.rbAkMid);
        rbHigh = findViewById(R.id.rbAkHigh);
        rbLow.setOnClickListener(this);
        rbMid.setOnClickListener(this);
        rbHigh.setOnClickListener(this);
        // Low is checked right before the chain below, so the chain always picks gear 3 here; a
        // BLE update or a tap may change it later.
        rbLow.setChecked(true);
        if(rbLow.isChecked()){
            gear=3;
        }else if(rbMid.isChecked()){
            gear=5;
        }else if(rbHigh.isChecked()){
            gear=7;
        }

        hourWv = findViewById(R.id.wv_hour_wake);
        minuteWv = findViewById(R.id.wv_minute_wake);
        hourWv.setLoop(true);
        minuteWv.setLoop(true);

        //设置开关控件初始显示
        boolean isChecked = PreferenceUtils.getBoolean(
                "com.yunzhimian.awaken_switch", false);
        // A true preference shows segment 0 (on) and false shows segment 1 (off); the following
        // lines write that same value back.
        if (isChecked) {
            scOnOff.setSelectedIndex(0);
        } else {
            scOnOff.setSelectedIndex(1);
        }
        if (scOnOff.getSelectedIndex() == 0) {
            PreferenceUtils.putBoolean("com.yunzhimian.awaken_switch", true);
        } else {
            PreferenceUtils.putBoolean("com.yunzhimian.awaken_switch", false);
        }
        // Turning the switch on sends the saved weekday mask (default 0x1f); turning it off sends
        // mask 0x00 with the same time and gear. Nothing is sent until both wheels have reported a
        // selection, but the switch state is saved either way.
        scOnOff.setOnSegmentChangedListener(new SegmentControl.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int segmentIndex) {
                if(!TextUtils.isEmpty(hour)&&!TextUtils.isEmpty(minute)){
                    int hourInt = Integer.valueOf(hour);
                    int minuteInt = Integer.valueOf(minute);
                    switch (segmentIndex) {
                        case 0:
                            weeksByte = PreferenceUtils.getInt("com.yunzhimian.awaken" +
                                    ".awaken_weeks", 0x1f);
                            if(!BleUtils.isTwo()){
                                BleComUtils.sendAwaken(hourInt, minuteInt, weeksByte, gear);
                            }else{
                                // sendAwaken2 takes the time, mask and gear twice, with the gear
                                // doubled, e.g. gear 5 is sent as 10.
                                BleComUtils.sendAwaken2(hourInt, minuteInt, weeksByte,gear*2,hourInt, minuteInt, weeksByte,gear*2);
                            }

                            break;
                        case 1:
                            if(!BleUtils.isTwo()){
                                BleComUtils.sendAwaken(hourInt, minuteInt, 0x00, gear);
                            }else{
                                BleComUtils.sendAwaken2(hourInt, minuteInt, 0x00,gear*2,hourInt, minuteInt, 0x00,gear*2);
                            }

                            break;
                    }
                }

                //保存
                PreferenceUtils.putBoolean("com.yunzhimian.awaken_switch",
                        segmentIndex == 0);
            }
        });
        // One shared style for both wheels: transparent background, title colour for the selected
        // item and border, a lighter colour for the other items.
        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
        wheelViewStyle.backgroundColor = Color.TRANSPARENT;
        wheelViewStyle.holoBorderColor = ContextCompat.getColor(this, R.color.textTitleColor);
        //滚轮选中的颜色
        wheelViewStyle.selectedTextColor = ContextCompat.getColor(this, R.color.textTitleColor);
        wheelViewStyle.textColor = ContextCompat.getColor(this, R.color.textTitleColorLight);
        wheelViewStyle.textSize = 22;
        wheelViewStyle.selectedTextZoom = 1.5f;
        hourWv.setStyle(wheelViewStyle);
        minuteWv.setStyle(wheelViewStyle);
        hourWv.setWheelData(hourList);
        // Reuses the holder stored in the view tag. Hour text is right-aligned and minute text
        // left-aligned, so the two wheels sit together as one time.
        hourWv.setWheelAdapter(new BaseWheelAdapter<String>() {
            @Override
            protected View bindView(int position, View convertView, ViewGroup parent) {
                TimeViewHolder holder;
                if (convertView == null) {
                    holder = new TimeViewHolder();
                    convertView = LayoutInflater.from(AwakenActivity.this).inflate(
                            R.layout.layout_item_infaltion_time, parent, false);
                    holder.textView = convertView.findViewById(R.id.tv_title);
                    holder.textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    holder.textView.setPadding(10, 0, 10, 0);
                    convertView.setTag(holder);
                } else {
                    holder = (TimeViewHolder) convertView.getTag();
                }
                holder.textView.setText(hourList.get(position));
                return convertView;
            }
        });
        // hour and minute stay null until the wheels report a selection; both send paths check for
        // empty text before parsing.
        hourWv.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String hourText) {
                hour = hourText;
            }
        });
        minuteWv.setWheelData(minuteList);
        minuteWv.setWheelAdapter(new BaseWheelAdapter<String>() {
            @Override
            protected View bindView(int position, View convertView, ViewGroup parent) {
                TimeViewHolder holder;
                if (convertView == null) {
                    holder = new TimeViewHolder();
                    convertView = LayoutInflater.from(AwakenActivity.this).inflate
                            (R.layout.layout_item_infaltion_time, parent, false);
                    holder.textView = convertView.findViewById(R.id.tv_title);
                    holder.textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    holder.textView.setPadding(10, 0, 10, 0);
                    convertView.setTag(holder);
                } else {
                    holder = (TimeViewHolder) convertView.getTag();
                }
                holder.textView.setText(minuteList.get(position));
                return convertView;
            }
        });
        minuteWv.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {

            @Override
            public void onItemSelected(int position, String minuteText) {
                minute = minuteText;
            }
        });

        // Sends the saved mask when the switch preference is on and mask 0 when it is off, then
        // saves hour and minute. Example: wheels at "07" and "30", switch on, saved mask 0x1f,
        // gear 3 gives sendAwaken(7, 30, 31, 3).
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(hour)&&!TextUtils.isEmpty(minute)){
                    int hourInt = Integer.valueOf(hour);
                    int minuteInt = Integer.valueOf(minute);
                    int weekInt;
                    if (PreferenceUtils.getBoolean("com.yunzhimian.awaken_switch", false)) {
                        weekInt = PreferenceUtils.getInt("com.yunzhimian.awaken.awaken_weeks", 0x1f);
                    } else {
                        weekInt = 0;
                    }
                    if(!BleUtils.isTwo()){
                        BleComUtils.sendAwaken(hourInt, minuteInt, weekInt, gear);
                    }else{
                        BleComUtils.sendAwaken2(hourInt, minuteInt, weekInt,gear*2,hourInt,
                                minuteInt, weekInt,gear*2);
                    }
                    // These keys are read back further down in bindView, so renaming either key
                    // must change both places.
                    PreferenceUtils.putInt("com.yunzhimian_awaken_hour", hourInt);
                    PreferenceUtils.putInt("com.yunzhimian.awaken_minute", minuteInt);
                    ToastUtil.showMessage(getResources().getString(R.string.set_success));
                    //测试
                    Log.i("选择",String.valueOf(scOnOff.getSelectedIndex()));
                    Log.i("设置：",String.valueOf(mspProtocol.getSetTimeOk()));
                    Log.i("默认",String.valueOf(PreferenceUtils.getBoolean("com.yunzhimian.awaken_switch"))+"   "+
                            PreferenceUtils.getInt("com.yunzhimian.awaken.awaken_weeks"));
                }
            }
        });
        // Restores the wheels from the saved time, defaulting to 09:00 when nothing is stored; the
        // first BLE update may still replace it.
        int hour = PreferenceUtils.getInt("com.yunzhimian_awaken_hour",
                9);
        int minute = PreferenceUtils.getInt("com.yunzhimian.awaken_minute", 0);
        hourWv.setSelection(hour);
        minuteWv.setSelection(minute);
        // Loads the saved mask so the summary text matches the stored days.
        weeksByte = PreferenceUtils.getInt("com.yunzhimian.awaken.awaken_weeks", 0x1f);
        setWeeksSelect();
        llWeeksSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeekPopMenu();
            }
        });
    }

    /**
     * Row holder for the popup list: the day name and the checkbox that toggles its bit.
     */
    class WeeksViewHolder extends RecyclerView.ViewHolder {
        TextView tvWeeks;
        CheckBox cbWeeks;

        WeeksViewHolder(@NonNull View itemView) {
            super(itemView);

            tvWeeks = itemView.findViewById(R.id.tv_weeek);
            cbWeeks = itemView.findViewById(R.id.cb_week);
        }
    }

    /**
     * Reloads the mask from preferences before opening, so edits left behind by Cancel are
     * dropped. When a popup is already showing, nothing new is opened.
     */
    private void showWeekPopMenu() {
        weeksByte = PreferenceUtils.getInt("com.yunzhimian.awaken.awaken_weeks", 0x1f);
        if (weeksPop == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_weeks, null);
            RecyclerView rvWeeks = contentView.findViewById(R.id.rv_weeks);
            contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (weeksPop != null) {
                        weeksPop.dismiss();
                    }
                    //保存星期状态
                    PreferenceUtils.putInt("com.yunzhimian.awaken.awaken_weeks", weeksByte);
                    // Refreshes the summary text from the mask that was just saved.
                    setWeeksSelect();
                }
            });
            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (weeksPop != null) {
                        weeksPop.dismiss();
                    }
                }
            });
            rvWeeks.setAdapter(new RecyclerView.Adapter<WeeksViewHolder>() {
                @NonNull
                @Override
                public WeeksViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int
                        viewType) {
                    View itemView = LayoutInflater.from(AwakenActivity.this).inflate(
                            R.layout.item_weeks, parent, false);
                    return new WeeksViewHolder(itemView);
                }

                @Override
                public void onBindViewHolder(@NonNull WeeksViewHolder holder, final int
                        position) {
                    holder.tvWeeks.setText(weeksList.get(position));
                    // The row at position shows bit position, e.g. mask 0x1f checks rows 0 to 4,
                    // Monday to Friday.
                    holder.cbWeeks.setChecked(((weeksByte >> position) & 0x01) == 0x01);
                    // Sets or clears one bit of weeksByte; unchecking Tuesday (position 1) in 0x1f
                    // gives 0x1d. The change stays in memory until OK saves it.
                    holder.cbWeeks.setOnCheckedChangeListener(new CompoundButton
                            .OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean
                                isChecked) {
                            if (isChecked) {
                                weeksByte = weeksByte | (0x01 << position);
                            } else {
                                weeksByte = weeksByte & (~(0x01 << position));
                            }
                        }
                    });
                }


                @Override
                public int getItemCount() {
                    // Always seven rows, one per weeksList entry.
                    return 7;
                }
            });
            // Full width and only as tall as its content; the last argument makes it focusable, so
            // it receives input while shown.
            weeksPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams
                            .WRAP_CONTENT, true);
            weeksPop.setAnimationStyle(R.style.AnimBottom);
            weeksPop.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            weeksPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    weeksPop = null;
                }
            });
        }
    }

    /**
     * Builds the day summary from weeksByte, Monday first, with a space before every day after
     * Monday. When the joined text equals the total_day string, auto_every is shown instead.
     * Example: mask 0x05 gives Monday and Wednesday separated by a space.
     */
    private void setWeeksSelect() {
        String weekTemp = "";
        for (int i = 0; i < 7; i++) {
            boolean isChecked = ((weeksByte >> i) & 0x01) == 0x01;
            if (isChecked) {
                switch (i) {
                    case 0:
                        weekTemp += getString(R.string.monday);
                        break;
                    case 1:
                        weekTemp += " " + getString(R.string.tuesday);
                        break;
                    case 2:
                        weekTemp += " " + getString(R.string.wednesday);
                        break;
                    case 3:
                        weekTemp += " " + getString(R.string.thursday);
                        break;
                    case 4:
                        weekTemp += " " + getString(R.string.friday);
                        break;
                    case 5:
                        weekTemp += " " + getString(R.string.saturday);
                        break;
                    case 6:
                        weekTemp += " " + getString(R.string.sunday);
                        break;
                }
            }
        }
        if (weekTemp.equals(getResources().getString(R.string.total_day))) {
            tvWeeks.setText(getResources().getString(R.string.auto_every));
        } else {
            tvWeeks.setText(weekTemp);
        }
    }

    /**
     * Holder kept in a wheel item view's tag so recycled views skip the inflate and lookup.
     */
    static class TimeViewHolder {
        TextView textView;
    }

}
