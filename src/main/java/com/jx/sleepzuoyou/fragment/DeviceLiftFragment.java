/*
 * Lets the user set two bed positions, touIndex (0 to 100, drawn with the ic_head images) and
 * jiaoIndex (0 to 90, drawn with the ic_foot images), and sends them to the device over BLE. The
 * user can hold the arrow images and the rise or decline buttons, which step the values every 300
 * ms; drag either seek bar; or tap a preset button. Each of these ends in sendCMD or a direct
 * senddianji call, and the encoding depends on BleUtils.isTwo(). Levels reported by the device
 * come from the MSPProtocol singleton, are multiplied by 5 and shown on the rulers, and are copied
 * onto the seek bars until isInitSeekbarVal marks that the user has taken over. Sticky EventBus
 * events switch child mode and gravida mode on and off. chang() keeps the bed images in step with
 * the two values.
 */
package com.jx.sleepzuoyou.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseMainFragment;
import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.event.ChildModeEvent;
import com.jx.sleepzuoyou.event.GravidaEvent;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.view.BorderButton;
import com.jx.sleepzuoyou.view.Ruler;
import com.jx.sleepzuoyou.view.bar.VerticalSeekBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as click listener for the arrow and mode views, and as slide listener for both seek bars,
 * so one onClick and one onProgress/onStop pair dispatch on view ID.
 */
public class DeviceLiftFragment extends BaseMainFragment implements
        View.OnClickListener, VerticalSeekBar.SlideChangeListener {
    /**
     * Delay in milliseconds before the first repeat of a held control and between later repeats,
     * as passed to postDelayed.
     */
    private static final int LONG_PRESS_DELAY = 300;
    /**
     * Upper bound for touIndex and the seek bar maximum; divided by 5 in sendCMD, it gives a
     * largest sent level of 20.
     */
    private static final int MAX_TOU = 100;
    /**
     * Upper bound for jiaoIndex and the seek bar maximum; divided by 5 in sendCMD, it gives a
     * largest sent level of 18.
     */
    private static final int MAX_JIAO = 90;
    /**
     * Four arrow images that step the values, plus the two images that chang() swaps to show the
     * current positions.
     */
    private ImageView ivTouJia, ivTouJian, ivJiaoJia, ivJiaoJian, ivTouChuang,
            icWeiChuang;
    /**
     * The rulers show only device-reported levels times 5, set in bindViewData, never the local
     * touIndex or jiaoIndex.
     */
    private Ruler rulerJiao;
    private Ruler rulerTou;
    private VerticalSeekBar seebLeftTou;
    private VerticalSeekBar seebLeftJiao;
    private LinearLayout mChildModeLayout, llBedContainer;
    private String modeName = "", modeName1 = "", modeName2 = "",
            connectDeviceName = "";
    /**
     * The first two flags are set only by the sticky EventBus handlers below.
     */
    private boolean isChildMode = false, isGravidaMode = false, isRecall = true;
    /**
     * touIndex and jiaoIndex are the UI positions in seek bar units. touDevIndex and jiaoDevIndex
     * hold the last device levels, masked to 0 to 255 in bindViewData. reCallHead and reCallFoot
     * hold the levels captured by a long press on the recall button.
     */
    private int touIndex = 0, jiaoIndex = 0, reCallHead = 0, reCallFoot = 0,
            jiaoDevIndex, touDevIndex;
    // 当前模式标识
    private int curMode = MODE_NONE;
    private BorderButton mBtnTvMode;
    private BorderButton mBtnSleepMode;
    private BorderButton mBtnRiseMode;
    private BorderButton mBtnRecallMode;
    private BorderButton mBtnDeclineMode;
    private BorderButton mBtnRelaxMode;
    private BorderButton mBtnMode1;
    private BorderButton mBtnMode2;
    private BorderButton mBtnMode3;
    private BorderButton mBtnMode4;
    /**
     * Holds the five preset buttons that selectModeBtns deselects as a group; the recall button is
     * not in it.
     */
    private ArrayList<BorderButton> smartBtns = new ArrayList<BorderButton>();
    /**
     * Assigned in onCreate, before any view binding reads it.
     */
    private MSPProtocol mspProtocol;
    private SoundPool soundPool;
    /**
     * Mode IDs checked by the MODES IntDef at the end of the class.
     */
    private static final int MODE_NONE = 1000;
    private static final int MODE_TV = 1001;
    private static final int MODE_RISE = 1002;
    private static final int MODE_SLEEP = 1003;
    private static final int MODE_RELAX = 1004;
    private static final int MODE_DECLINE = 1005;
    /**
     * When false, bindViewData copies device levels onto the seek bars. Every user action sets it
     * true so incoming BLE updates stop moving the bars. onHiddenChanged resets it to false.
     */
    private boolean isInitSeekbarVal;

    public static DeviceLiftFragment newInstance() {
        // The Bundle is empty; nothing in this class reads arguments.
        Bundle args = new Bundle();
        DeviceLiftFragment fragment = new DeviceLiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_lift;
    }

    @Override
    public void onDestroyView() {
        // Unregisters from EventBus, pairing with the registration at the end of onBindView.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindView(View view) {
        // Adds over-scroll bounce to the page's ScrollView.
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        ivTouJia = (ImageView) view.findViewById(R.id.iv_tou_jia);
        ivTouJian = (ImageView) view.findViewById(R.id.iv_tou_jian);
        ivJiaoJia = (ImageView) view.findViewById(R.id.iv_jiao_jia);
        ivJiaoJian = (ImageView) view.findViewById(R.id.iv_jiao_jian);
        mChildModeLayout = (LinearLayout) view
                .findViewById(R.id.childMode_layout);
        llBedContainer = (LinearLayout) view
                .findViewById(R.id.ll_bed_container);
        this.rulerTou = (Ruler) view.findViewById(R.id.ruler_tou);
        this.rulerJiao = (Ruler) view.findViewById(R.id.ruler_jiao);
        seebLeftTou = (VerticalSeekBar) view.findViewById(R.id.seeb_left_tou);
        // Seek bar progress now maps directly onto touIndex, 0 to MAX_TOU.
        seebLeftTou.setMaxProgress(MAX_TOU);

        seebLeftJiao = (VerticalSeekBar) view.findViewById(R.id.seeb_left_jiao);
        seebLeftJiao.setMaxProgress(MAX_JIAO);

        ivTouChuang = (ImageView) view.findViewById(R.id.iv_tou_chuang);
        icWeiChuang = (ImageView) view.findViewById(R.id.iv_wei_chuang);

        // Level-0 images match the initial touIndex and jiaoIndex of 0 until bindViewData or
        // chang() replaces them.
        ivTouChuang.setBackgroundResource(R.mipmap.ic_head0);
        icWeiChuang.setBackgroundResource(R.mipmap.ic_foot0);
        seebLeftTou.setThumb(R.mipmap.ic_head_purple);// 设置在拖动过程中，拖动条上的滚动块
        seebLeftTou.setThumbSize(30, 30);
        seebLeftTou.setOnSlideChangeListener(this);
        seebLeftJiao.setThumb(R.mipmap.ic_foot_purple);// 设置在拖动过程中，拖动条上的滚动块
        seebLeftJiao.setThumbSize(30, 30);
        seebLeftJiao.setOnSlideChangeListener(this);

        mBtnTvMode = (BorderButton) view.findViewById(R.id.btn_tv_mode);
        mBtnTvMode.setOnClickListener(this);
        mBtnSleepMode = (BorderButton) view.findViewById(R.id.btn_sleep_mode);
        mBtnSleepMode.setOnClickListener(this);
        mBtnRiseMode = (BorderButton) view.findViewById(R.id.btn_rise_mode);
        mBtnRiseMode.setOnClickListener(this);
        mBtnDeclineMode = (BorderButton) view
                .findViewById(R.id.btn_decline_mode);
        mBtnDeclineMode.setOnClickListener(this);
        mBtnRelaxMode = (BorderButton) view.findViewById(R.id.btn_relax_mode);
        mBtnRelaxMode.setOnClickListener(this);
        mBtnMode1 = (BorderButton) view.findViewById(R.id.btn_mode1);
        mBtnMode2 = (BorderButton) view.findViewById(R.id.btn_mode2);
        mBtnMode3 = (BorderButton) view.findViewById(R.id.btn_mode3);
        mBtnMode4 = (BorderButton) view.findViewById(R.id.btn_mode4);
        mBtnRecallMode = (BorderButton) view.findViewById(R.id.btn_recall_mode);
        mBtnRecallMode.setOnClickListener(this);

        ivTouJia.setOnClickListener(this);
        ivTouJian.setOnClickListener(this);
        ivJiaoJia.setOnClickListener(this);
        ivJiaoJian.setOnClickListener(this);

        // MODE
        mBtnRiseMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnRiseMode.setStrokeColor("#3699cc");
        mBtnRiseMode.setStrokeWidth(2f);
        mBtnDeclineMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnDeclineMode.setStrokeColor("#3699cc");
        mBtnDeclineMode.setStrokeWidth(2f);
        mBtnSleepMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnSleepMode.setStrokeColor("#3699cc");
        mBtnSleepMode.setStrokeWidth(2f);
        mBtnRecallMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnRecallMode.setStrokeColor("#3699cc");
        mBtnRecallMode.setStrokeWidth(2f);
        mBtnTvMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnTvMode.setStrokeColor("#3699cc");
        mBtnTvMode.setStrokeWidth(2f);
        mBtnRelaxMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnRelaxMode.setStrokeColor("#3699cc");
        mBtnRelaxMode.setStrokeWidth(2f);
        // CONTROL

        mBtnRiseMode.setOnTouchListener(new View.OnTouchListener() {
            // Holds the repeating task posted on ACTION_DOWN so that ACTION_UP or ACTION_CANCEL
            // can remove it.
            private Runnable jiaRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press-and-hold pattern: one allUp step right away, then one every
                // LONG_PRESS_DELAY ms until release. Holding for 1000 ms steps at 0, 300, 600 and
                // 900 ms, which is four steps, so both values rise by 4. The command is sent once,
                // on release.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        allUp();
                        // The runnable reposts itself, so it repeats until removeCallbacks cancels
                        // it.
                        mBtnRiseMode.postDelayed(jiaRunnable = new Runnable() {

                            @Override
                            public void run() {
                                allUp();
                                mBtnRiseMode.postDelayed(this,
                                        LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The null check covers an UP or CANCEL arriving without an earlier DOWN.
                        // sendCMD runs once per gesture with the final values rather than once per
                        // step.
                        if (jiaRunnable != null)
                            mBtnRiseMode.removeCallbacks(jiaRunnable);
                        sendCMD();
                        return true;
                    default:
                        break;
                }
                return true;
            }
        });

        // Same hold-to-repeat pattern as the rise button, but it steps only touIndex, with
        // headAloneUp.
        ivTouJia.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        headAloneUp();
                        ivTouJia.postDelayed(jiaRunnable = new Runnable() {

                            @Override
                            public void run() {
                                headAloneUp();
                                ivTouJia.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (jiaRunnable != null)
                            ivTouJia.removeCallbacks(jiaRunnable);
                        sendCMD();
                        return true;
                    default:
                        break;
                }
                return true;
            }
        });
        // Same hold-to-repeat pattern, stepping only jiaoIndex up, with footAloneUp.
        ivJiaoJia.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        footAloneUp();
                        ivJiaoJia.postDelayed(jiaRunnable = new Runnable() {

                            @Override
                            public void run() {
                                footAloneUp();
                                ivJiaoJia.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (jiaRunnable != null)
                            ivJiaoJia.removeCallbacks(jiaRunnable);
                        sendCMD();
                        return true;
                    default:
                        break;
                }
                return true;
            }
        });

        // Same hold-to-repeat pattern, stepping both values down with allDown, then sending once
        // on release.
        mBtnDeclineMode.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jianRunnable;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        allDown();
                        mBtnDeclineMode.postDelayed(jianRunnable = new Runnable() {

                            @Override
                            public void run() {
                                allDown();
                                mBtnDeclineMode.postDelayed(this,
                                        LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (jianRunnable != null)
                            mBtnDeclineMode.removeCallbacks(jianRunnable);
                        sendCMD();
                        return true;
                    default:
                        break;
                }
                return true;
            }
        });
        // Same hold-to-repeat pattern, stepping only touIndex down.
        ivTouJian.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        headAloneDown();
                        // Each listener keeps its own runnable, so releasing one of two held
                        // controls stops only its own repeat.
                        ivTouJian.postDelayed(jiaRunnable = new Runnable() {

                            @Override
                            public void run() {
                                headAloneDown();
                                ivTouJian.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (jiaRunnable != null)
                            ivTouJian.removeCallbacks(jiaRunnable);
                        sendCMD();
                        return true;
                    default:
                        break;
                }
                return true;
            }
        });
        // Same hold-to-repeat pattern, stepping only jiaoIndex down.
        ivJiaoJian.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        footAloneDown();
                        ivJiaoJian.postDelayed(jiaRunnable = new Runnable() {

                            @Override
                            public void run() {
                                footAloneDown();
                                ivJiaoJian.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (jiaRunnable != null)
                            ivJiaoJian.removeCallbacks(jiaRunnable);
                        sendCMD();
                        return true;
                    default:
                        break;
                }
                return true;
            }
        });

        // Only these five buttons take part in the mode selection state.
        smartBtns.add(mBtnTvMode);
        smartBtns.add(mBtnSleepMode);
        smartBtns.add(mBtnRiseMode);
        smartBtns.add(mBtnDeclineMode);
        smartBtns.add(mBtnRelaxMode);

        // decodeResource scales the bitmap for screen density, so the container height is set in
        // device pixels that match how the image is drawn.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_head5);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llBedContainer
                .getLayoutParams();
        params.height = bitmap.getHeight();
        llBedContainer.setLayoutParams(params);
        // Loads touIndex and jiaoIndex from the device before EventBus registration, so a sticky
        // gravida event delivered during register compares against real positions.
        bindViewData();

        // A long press saves the current raw device levels, not the ×5 UI values, under fixed
        // preference keys. A later tap on this button reads them back.
        mBtnRecallMode.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                playSound();
                reCallHead = mspProtocol.getHigh2();
                reCallFoot = mspProtocol.getHigh4();
                PreferenceUtils.putInt("recall_head_1", reCallHead);
                PreferenceUtils.putInt("recall_foot_1", reCallFoot);
                return true;
            }
        });

        // Registers once the views are bound, since a sticky event is delivered during register.
        // It is paired with the unregister in onDestroyView. The isRegistered check prevents a
        // double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }// end of onBindView

    /**
     * Sticky, on the main thread: the most recently posted ChildModeEvent is delivered at
     * registration as well as on later posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ChildModeEvent event) {
        isChildMode = event.isChildModeOpened;

        if (isChildMode) {
            // While visible, the child mode layout consumes every touch that reaches it, so no
            // touch passes through it to views underneath.
            mChildModeLayout.setVisibility(View.VISIBLE);
            mChildModeLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            mChildModeLayout.setVisibility(View.GONE);
        }
    }
    /**
     * 孕妇模式开关事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGravidaEvent(GravidaEvent event) {
        // When on, the head seek bar's touch listener consumes all touches so it cannot be
        // dragged, and any value above 50 is capped at 50. A command is sent only if a cap changed
        // something. Example: touIndex 80 and jiaoIndex 30 become 50 and 30, which sends levels
        // 10, 6, 10, 6. If both are already 50 or less, nothing is sent.
        isGravidaMode = event.isGravidaEvent;
        if (isGravidaMode) {
            seebLeftTou.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
            //存在头尾部高度大于50的情况，将其都改为50的固定高度
            if (touIndex > 50 && jiaoIndex > 50) {
                touIndex = 50;
                jiaoIndex = 50;
                seebLeftTou.setProgress(touIndex);
                seebLeftJiao.setProgress(jiaoIndex);
                chang();
                sendCMD();
            }else if (touIndex > 50 && jiaoIndex <= 50){
                //头部高度>50TO，脚部高度<=50TO，头部设置高度为50TO
                touIndex = 50;
                seebLeftTou.setProgress(touIndex);
                seebLeftJiao.setProgress(jiaoIndex);
                chang();
                sendCMD();
            }else if (touIndex <= 50 && jiaoIndex > 50){
                jiaoIndex = 50;
                seebLeftTou.setProgress(touIndex);
                seebLeftJiao.setProgress(jiaoIndex);
                chang();
                sendCMD();
            }
        } else {
            // Returning false lets the seek bar handle its own touches again.
            seebLeftTou.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    /**
     * Each call refreshes the rulers, but the seek bars only while isInitSeekbarVal is false.
     * Example: getHigh2 returns 12, so touDevIndex is 12, the ruler shows 60, and touIndex becomes
     * 60, which picks ic_head3.
     */
    private void bindViewData() {
        // The mask keeps the low 8 bits, so a value of -1 becomes 255.
        touDevIndex = mspProtocol.getHigh2() & 0xFF;
        jiaoDevIndex = mspProtocol.getHigh4() & 0xFF;

        Log.i("升降高度2", "一路升降机：" + mspProtocol.getHigh1() + "二路升降机："
                + mspProtocol.getHigh2() + "三路升降机："
                + mspProtocol.getHigh3() + "四路升降机："
                + mspProtocol.getHigh4() + "，设置状态："
                + mspProtocol.getSetState());
        if (mspProtocol != null) {
            rulerTou.setCurrentValue(touDevIndex * 5);
            rulerJiao.setCurrentValue(jiaoDevIndex * 5);
        }
        // Skipped once the user has acted, so device reports do not undo a drag or step in
        // progress.
        if (!isInitSeekbarVal) {
            touIndex = touDevIndex * 5;
            jiaoIndex = jiaoDevIndex * 5;
            seebLeftTou.setProgress(touIndex);
            seebLeftJiao.setProgress(jiaoIndex);
            chang();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the shared protocol instance that holds the latest heights reported by the device.
        this.mspProtocol = MSPProtocol.getInstance();
        // 声音
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(_mActivity, R.raw.ding, 1);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Cleared on both hide and show, so the next bindViewData call, here or from a BLE update,
        // syncs the seek bars to the device again.
        isInitSeekbarVal = false;
        if (!hidden) {
            bindViewData();
        }
    }

    @Override
    protected void notifyBleDataChanged(Intent intent) {
        // Runs on every BLE data notification passed down by the base class, refreshing positions
        // from MSPProtocol.
        super.notifyBleDataChanged(intent);
        bindViewData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click that reaches here clears the current preset mode.
        curMode = MODE_NONE;
        switch (v.getId()) {
            case R.id.iv_tou_jia:// 头床部抬高
                break;
            case R.id.iv_tou_jian:// 头床部下降
                break;
            case R.id.iv_jiao_jia:// 脚部升高
                break;
            case R.id.iv_jiao_jian:// 脚部下降
                break;
            // Sends the literal 13 in both touIndex slots and the current device jiaoDevIndex in
            // both jiaoIndex slots, without changing touIndex or jiaoIndex. Example with isTwo()
            // and jiaoDevIndex 6: "0d" + "06" + "0d" + "06".
            case R.id.btn_rise_mode:// 整体抬升
                playSound();
                selectModeBtns(mBtnRiseMode);
                isInitSeekbarVal = true;
                if (!BleUtils.isTwo()) {
                    BleComUtils.senddianji(BleUtils.convertDecimalToHex("13")
                            + BleUtils.convertDecimalToHex("" + jiaoDevIndex)
                            + BleUtils.convertDecimalToHex("13")
                            + BleUtils.convertDecimalToHex("" + jiaoDevIndex));
                } else {
                    BleComUtils.senddianji2(String.format("%02x", 13)
                            + String.format("%02x", jiaoDevIndex)
                            + String.format("%02x", 13)
                            + String.format("%02x", jiaoDevIndex));
                }
                break;
            // Restores the levels saved by the long press, which default to 0 if none were saved.
            // They are multiplied by 5 for the UI but sent as saved. Example: stored 12 and 9 give
            // touIndex 60 and jiaoIndex 45, and send "0c090c09" under isTwo().
            case R.id.btn_recall_mode:// 恢复记忆位置
                isInitSeekbarVal = true;

                int recallHead = PreferenceUtils.getInt("recall_head_1", 0);
                int recallFoot = PreferenceUtils.getInt("recall_foot_1", 0);

                touIndex = recallHead * 5;
                jiaoIndex = recallFoot * 5;

                seebLeftTou.setProgress(touIndex);
                seebLeftJiao.setProgress(jiaoIndex);
                chang();
                if (!BleUtils.isTwo()) {
                    BleComUtils.senddianji(BleUtils
                            .convertDecimalToHex("" + recallHead)
                            + BleUtils.convertDecimalToHex("" + recallFoot)
                            + BleUtils
                            .convertDecimalToHex("" + recallHead)
                            + BleUtils.convertDecimalToHex("" + recallFoot));
                } else {
                    BleComUtils.senddianji2(String.format("%02x", recallHead)
                            + String.format("%02x", recallFoot)
                            + String.format("%02x", recallHead)
                            + String.format("%02x", recallFoot));
                }
                break;
            // Preset 50 and 45 sends levels 10 and 9 through sendCMD.
            case R.id.btn_relax_mode:// 放松
                isInitSeekbarVal = true;
                playSound();

                touIndex = 50;
                jiaoIndex = 45;
                seebLeftTou.setProgress(touIndex);
                seebLeftJiao.setProgress(jiaoIndex);
                chang();
                sendCMD();
                break;
            // Same shape as the rise mode case, with the literal 100 ("64" under %02x) in both
            // touIndex slots.
            case R.id.btn_decline_mode:// 整体下降
                playSound();
                selectModeBtns(mBtnDeclineMode);
                isInitSeekbarVal = true;
                if (!BleUtils.isTwo()) {
                    BleComUtils.senddianji(BleUtils
                            .convertDecimalToHex("100")
                            + BleUtils.convertDecimalToHex("" + jiaoDevIndex)
                            + BleUtils.convertDecimalToHex("100")
                            + BleUtils.convertDecimalToHex("" + jiaoDevIndex));
                } else {
                    BleComUtils.senddianji2(String.format("%02x", 100)
                            + String.format("%02x", jiaoDevIndex)
                            + String.format("%02x", 100)
                            + String.format("%02x", jiaoDevIndex));
                }
                break;
            case R.id.btn_sleep_mode:// 睡眠
                playSound();
                isInitSeekbarVal = true;

                // The device indexes are zeroed too, so a rise or decline command sent before the
                // next BLE update uses 0 for jiaoDevIndex.
                touIndex = 0;
                jiaoIndex = 0;
                jiaoDevIndex = 0;
                touDevIndex = 0;

                seebLeftTou.setProgress(touIndex);
                seebLeftJiao.setProgress(jiaoIndex);
                chang();
                sendCMD();
                break;
            case R.id.btn_tv_mode:// 看电视
                playSound();
                isInitSeekbarVal = true;

                // Sends levels 20 and 10, which is "140a140a" under isTwo().
                touIndex = MAX_TOU;
                jiaoIndex = 50;
                seebLeftTou.setProgress(touIndex);
                seebLeftJiao.setProgress(jiaoIndex);
                chang();
                sendCMD();
                break;
            default:
                break;
        }
    }

    /**
     * 整体抬升
     */

    private void allUp() {
        // Marks that the user has taken over, so BLE updates stop resetting the seek bars.
        isInitSeekbarVal = true;

        // Both values step together while both are below their maximum. After that only the one
        // still below its maximum keeps stepping. Example: touIndex 100 and jiaoIndex 40 become
        // 100 and 41. At 100 and 90, nothing changes.
        if (touIndex < MAX_TOU && jiaoIndex < MAX_JIAO) {
            touIndex++;
            jiaoIndex++;
            seebLeftJiao.setProgress(jiaoIndex);
            seebLeftTou.setProgress(touIndex);
        } else {
            if (touIndex < MAX_TOU) {
                headAloneUp();
            } else if (jiaoIndex < MAX_JIAO) {
                footAloneUp();
            }
        }
        chang();
    }

    /**
     * One step up, held at MAX_TOU. chang() runs even at the limit, which only redraws the same
     * image.
     */
    private void headAloneUp() {
        isInitSeekbarVal = true;
        if (touIndex < MAX_TOU) {
            touIndex++;
            seebLeftTou.setProgress(touIndex);
            Log.d("touIndex", touIndex + "\n");
        }
        chang();
    }

    /**
     * One step down, held at 0.
     */
    private void headAloneDown() {
        isInitSeekbarVal = true;
        if (touIndex > 0) {
            touIndex--;
            seebLeftTou.setProgress(touIndex);
        }
        chang();
    }

    /**
     * One step up, held at MAX_JIAO.
     */
    private void footAloneUp() {
        isInitSeekbarVal = true;
        if (jiaoIndex < MAX_JIAO) {
            jiaoIndex++;
            seebLeftJiao.setProgress(jiaoIndex);
        }
        chang();
    }

    /**
     * One step down, held at 0.
     */
    private void footAloneDown() {
        isInitSeekbarVal = true;
        if (jiaoIndex > 0) {
            jiaoIndex--;
            seebLeftJiao.setProgress(jiaoIndex);
        }
        chang();
    }

    /**
     * 整体下降
     */
    private void allDown() {
        isInitSeekbarVal = true;

        // Mirrors allUp: both values step down while both are above 0, then only the one still
        // above 0 keeps stepping.
        if (touIndex > 0 && jiaoIndex > 0) {
            touIndex--;
            jiaoIndex--;
            seebLeftJiao.setProgress(jiaoIndex);
            seebLeftTou.setProgress(touIndex);
        } else {
            if (touIndex > 0) {
                headAloneDown();
            } else if (jiaoIndex > 0) {
                footAloneDown();
            }
        }
        chang();
    }

    /**
     * 发送数据
     */
    private void sendCMD() {
        // Sends four values in the order head, foot, head, foot. Each is the UI index divided by
        // 5, truncated. Example: touIndex 47 and jiaoIndex 45 send 9, 9, 9, 9. The protocol chosen
        // by BleUtils.isTwo() decides the encoding: two hex digits each via convertDecimalToHex,
        // or via %02x (9 becomes "09", 20 becomes "14").
        if (!BleUtils.isTwo()) {
            BleComUtils.senddianji(BleUtils
                    .convertDecimalToHex("" + (touIndex / 5))
                    + BleUtils
                    .convertDecimalToHex("" + (jiaoIndex / 5))
                    + BleUtils
                    .convertDecimalToHex("" + (touIndex / 5))
                    + BleUtils
                    .convertDecimalToHex("" + (jiaoIndex / 5)));
        } else {
            BleComUtils.senddianji2(String.format("%02x", (touIndex / 5))
                    + String.format("%02x", (jiaoIndex / 5))
                    + String.format("%02x", (touIndex / 5))
                    + String.format("%02x", (jiaoIndex / 5)));
        }
    }

    /**
     * 播放声音
     */
    private void playSound() {
        // Plays sample 1 at full left and right volume, priority 0, with no loop and at normal
        // rate.
        soundPool.play(1, 1, 1, 0, 0, 1);
    }

    private void chang() {
        // touIndex picks one of six images: 0, 1 to 20, 21 to 40, 41 to 60, 61 to 80 and 81 to
        // 100. Example: 47 shows ic_head3. A value outside 0 to 100 leaves the previous image in
        // place.
        if (touIndex == 0) {
            ivTouChuang.setBackgroundResource(R.mipmap.ic_head0);
        } else if (touIndex > 0 && touIndex <= 20) {
            ivTouChuang.setBackgroundResource(R.mipmap.ic_head1);
        } else if (touIndex > 20 && touIndex <= 40) {
            ivTouChuang.setBackgroundResource(R.mipmap.ic_head2);
        } else if (touIndex > 40 && touIndex <= 60) {
            ivTouChuang.setBackgroundResource(R.mipmap.ic_head3);
        } else if (touIndex > 60 && touIndex <= 80) {
            ivTouChuang.setBackgroundResource(R.mipmap.ic_head4);
        } else if (touIndex > 80 && touIndex <= 100) {
            ivTouChuang.setBackgroundResource(R.mipmap.ic_head5);
        }

        // jiaoIndex uses bands of 18: 0, 1 to 18, 19 to 36, 37 to 54, 55 to 72 and 73 to 90.
        // Example: 45 shows ic_foot3.
        if (jiaoIndex == 0) {
            icWeiChuang.setBackgroundResource(R.mipmap.ic_foot0);
        } else if (jiaoIndex > 0 && jiaoIndex <= 18) {
            icWeiChuang.setBackgroundResource(R.mipmap.ic_foot1);
        } else if (jiaoIndex > 18 && jiaoIndex <= 36) {
            icWeiChuang.setBackgroundResource(R.mipmap.ic_foot2);
        } else if (jiaoIndex > 36 && jiaoIndex <= 54) {
            icWeiChuang.setBackgroundResource(R.mipmap.ic_foot3);
        } else if (jiaoIndex > 54 && jiaoIndex <= 72) {
            icWeiChuang.setBackgroundResource(R.mipmap.ic_foot4);
        } else if (jiaoIndex > 72 && jiaoIndex <= 90) {
            icWeiChuang.setBackgroundResource(R.mipmap.ic_foot5);
        }
    }

    @Override
    public void onStart(VerticalSeekBar v, int progress) {
    }

    @Override
    public void onProgress(VerticalSeekBar v, int progress) {
        // During a drag only the local value and image change and no command is sent. Setting the
        // flag keeps BLE updates from moving the bar under the finger.
        isInitSeekbarVal = true;
        if (v.getId() == R.id.seeb_left_tou) {
            touIndex = progress;
        } else if (v.getId() == R.id.seeb_left_jiao) {
            jiaoIndex = progress;
        }
        chang();
    }

    @Override
    public void onStop(VerticalSeekBar v, int progress) {
        // The command for a drag goes out once, when the finger lifts, with the final progress.
        curMode = MODE_NONE;
        if (v.getId() == R.id.seeb_left_tou) {
            touIndex = progress;
        } else if (v.getId() == R.id.seeb_left_jiao) {
            jiaoIndex = progress;
        }
        sendCMD();
    }

    /**
     * 模式选中状态
     */
    private void selectModeBtns(BorderButton selectedBtn) {
        // Deselects every other button in smartBtns and leaves selectedBtn's own state as it is. A
        // null argument instead marks all five as selected.
        if (selectedBtn != null) {
            Iterator<BorderButton> it = smartBtns.iterator();
            while (it.hasNext()) {
                BorderButton btn = it.next();
                if (btn != selectedBtn) {
                    btn.setSelected(false);
                }
            }
        } else {
            Iterator<BorderButton> it = smartBtns.iterator();
            while (it.hasNext()) {
                BorderButton btn = it.next();
                btn.setSelected(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pool created in onCreate; playSound must not run after this point.
        soundPool.release();
    }

    /**
     * Retained only in source, so tools can check int values against the six MODE constants;
     * nothing of it remains at runtime.
     */
    @IntDef({MODE_NONE, MODE_TV, MODE_RISE, MODE_SLEEP, MODE_RELAX,
            MODE_DECLINE})
    @Retention(RetentionPolicy.SOURCE)
    @interface MODES {
    }

}
