/*
 * Drives a split bed from one screen: a segment control picks the left or right side, and taps,
 * press-and-hold, seek-bar drags, preset buttons and memory recall all change four progress values
 * (touLIndex, jiaoLIndex, touRIndex, jiaoRIndex). sendCMD packs those four, each divided by 5,
 * into one BLE command. Device state from the MSPProtocol singleton flows back through
 * bindViewData, which multiplies each reported step by 5 into bar progress unless isInitSeekbarVal
 * shows the user is adjusting. Each movement also swaps ivChuang to a frame animation, and
 * stopShan restores the still image five seconds after the latest one. A sticky ChildModeEvent
 * shows or hides mChildModeLayout, which consumes touches while shown.
 */
package com.jx.sleepzuoyou.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.ui.SearchActivity;
import com.jx.sleepzuoyou.ui.UserInfoActivity;
import com.jx.sleepzuoyou.utils.LogUtil;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.view.BorderButton;
import com.jx.sleepzuoyou.view.Ruler;
import com.jx.sleepzuoyou.view.SegmentControl;
import com.jx.sleepzuoyou.view.bar.VerticalSeekBar;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the arrows, mode buttons and recall buttons, and as the slide
 * listener for all three vertical bars, telling them apart by view id.
 */
public class DeviceLiftSplitFragment extends BaseMainFragment implements View.OnClickListener, VerticalSeekBar.SlideChangeListener {
    /**
     * All seven share the styling set in onBindView; rise and decline move the bed through their
     * touch listeners, and the two recall buttons also save a memory on long press.
     */
    private BorderButton mBtnTvMode, mBtnSleepMode, mBtnRiseMode, mBtnDeclineMode,
            mBtnRecallModeL, mBtnRecallModeR, mBtnRelaxMode;

    private Ruler rulerLTou, rulerRTou, rulerJiao;

    private SegmentControl mSchage;

    /**
     * seebJiao is shared by both sides: it shows jiaoLIndex while the left segment is active and
     * jiaoRIndex while the right is, so each write to it picks the index by isLeft.
     */
    private VerticalSeekBar seebLeftTou, seebRightTou, seebJiao;

    /**
     * ivChuang is the bed picture that the on... helpers swap to an animation and stopShan resets.
     */
    private ImageView ivTouJia, ivTouJian, ivRtouJia, ivRtouJian, ivJiaoJia, ivJiaoJian, ivChuang;

    /**
     * Each holds the animation last started on ivChuang by its matching on... helper; the
     * reference is taken from the drawable just set so start() runs on the current frames.
     */
    private AnimationDrawable animationDrawableL, animationDrawableR, animationDrawableLJ, animationDrawableRJ, animationDrawableAllLeft, animationDrawableAllRight, animationDrawableC;

    /**
     * At most one restore timer is pending; stopShan cancels the old one before creating the next.
     */
    private CountDownTimer countDownTimer;

    private boolean isChildModeOpened = false; //儿童锁是否打开，默认未打开

    private boolean isRecall = true;

    /**
     * While true, bindViewData leaves the bars and the four indices alone, so device reports
     * cannot pull the bars back during user input; segment changes and onHiddenChanged set it
     * false again.
     */
    private boolean isInitSeekbarVal = false;  //设置seekbar值时为true

    /**
     * Start on the left; each segment change sets one true and the other false. Most branches test
     * isLeft first and treat anything else as the right side.
     */
    private Boolean isLeft = true;
    private Boolean isRight = false;

    private LinearLayout mChildModeLayout, mLeftLayout, mRightLayout;

    /**
     * Milliseconds between repeated steps while an arrow or the rise or decline button is held
     * down.
     */
    private static final int LONG_PRESS_DELAY = 300;
    /**
     * Progress ceilings for the head bars and the shared foot bar; dividing by 5 gives device
     * steps, so 100 is step 20 and 90 is step 18.
     */
    private static final int MAX_TOU = 100;
    private static final int MAX_JIAO = 90;

    /**
     * Bar progress per side, kept between 0 and MAX_TOU or MAX_JIAO by every step method; sendCMD
     * reads these four fields and nothing else.
     */
    private int touLIndex = 0;
    private int touRIndex = 0;
    private int jiaoLIndex = 0;
    private int jiaoRIndex = 0;

    /**
     * Values saved by a recall long press; they hold raw getHigh bytes, which are device steps
     * rather than bar progress, and are also written to preferences, which the recall click reads
     * back.
     */
    private int reCallLhead = 0;
    private int reCallRhead = 0;
    private int reCallFoot = 0;

    private String connectDeviceName = "";
    private MSPProtocol mspProtocol;
    /**
     * Plays the confirmation sound on mode buttons and memory saves; built in onCreate and
     * released in onDestroy.
     */
    private SoundPool soundPool;

    /**
     * Attaches an empty argument Bundle to the new fragment.
     */
    public static DeviceLiftSplitFragment newInstance() {
        Bundle bundle = new Bundle();
        DeviceLiftSplitFragment fragment = new DeviceLiftSplitFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_lift_split;
    }

    /**
     * Pairs with the register at the end of onBindView, so a destroyed view gets no further
     * child-mode events that would touch its layouts.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Being sticky, the latest ChildModeEvent posted before registration arrives during register
     * itself; MAIN delivery keeps the visibility changes on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChildModeEvent(ChildModeEvent event) {
        isChildModeOpened = event.isChildModeOpened;
        if (isChildModeOpened) {
            mChildModeLayout.setVisibility(View.VISIBLE);
            // Returning true makes the overlay consume every touch that reaches it while it is
            // visible.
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindView(View rootView) {

        // Adds an overscroll bounce effect to the page's scroll view.
        ScrollView scrollView = rootView.findViewById(R.id.scrollView_split);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        ivTouJia = rootView.findViewById(R.id.iv_tou_jia_split);
        ivTouJian = rootView.findViewById(R.id.iv_tou_jian_split);
        ivJiaoJia = rootView.findViewById(R.id.iv_jiao_jia_split);
        ivJiaoJian = rootView.findViewById(R.id.iv_jiao_jian_split);


        ivRtouJia = rootView.findViewById(R.id.iv_Rtou_jia_split);
        ivRtouJian = rootView.findViewById(R.id.iv_Rtou_jian_split);
        rulerRTou = rootView.findViewById(R.id.ruler_Rtou_split);

        ivTouJia.setOnClickListener(this);
        ivTouJian.setOnClickListener(this);
        ivRtouJia.setOnClickListener(this);
        ivRtouJian.setOnClickListener(this);
        ivJiaoJia.setOnClickListener(this);
        ivJiaoJian.setOnClickListener(this);

        mSchage = rootView.findViewById(R.id.sc_change_split);

        // Head bars run 0 to 100 progress and the shared foot bar 0 to 90, matching the limits the
        // step methods check.
        seebLeftTou = rootView.findViewById(R.id.seeb_left_tou_split);
        seebRightTou = rootView.findViewById(R.id.seeb_right_tou_split);
        seebLeftTou.setMaxProgress(MAX_TOU);
        seebRightTou.setMaxProgress(MAX_TOU);
        seebJiao = rootView.findViewById(R.id.seeb_left_jiao_split);
        seebJiao.setMaxProgress(MAX_JIAO);

        ivChuang = rootView.findViewById(R.id.iv_chuang_split);

        // Each bar gets its own thumb image at 25 by 25 and reports slides to this fragment's
        // onStart, onProgress and onStop.
        seebLeftTou.setThumb(R.mipmap.ic_head_purple);
        seebLeftTou.setThumbSize(25, 25);
        seebLeftTou.setOnSlideChangeListener(this);

        seebRightTou.setThumb(R.mipmap.ic_head_purple_r);
        seebRightTou.setThumbSize(25, 25);
        seebRightTou.setOnSlideChangeListener(this);

        seebJiao.setThumb(R.mipmap.ic_foot_purple);
        seebJiao.setThumbSize(25, 25);
        seebJiao.setOnSlideChangeListener(this);

        mLeftLayout = rootView.findViewById(R.id.left_layout_split);

        mRightLayout = rootView.findViewById(R.id.right_layout_split);

        mChildModeLayout = rootView.findViewById(R.id.childMode_layout_split);

        mBtnTvMode = rootView.findViewById(R.id.btn_tv_mode_split);
        mBtnTvMode.setOnClickListener(this);

        mBtnSleepMode = rootView.findViewById(R.id.btn_sleep_mode_split);
        mBtnSleepMode.setOnClickListener(this);

        mBtnRiseMode = rootView.findViewById(R.id.btn_rise_mode_split);
        mBtnRiseMode.setOnClickListener(this);

        mBtnDeclineMode = rootView.findViewById(R.id.btn_decline_mode_split);
        mBtnDeclineMode.setOnClickListener(this);

        mBtnRelaxMode = rootView.findViewById(R.id.btn_relax_mode_split);
        mBtnRelaxMode.setOnClickListener(this);

        mBtnRecallModeL = rootView.findViewById(R.id.btn_recall_mut_mode_l_split);
        mBtnRecallModeL.setOnClickListener(this);
        mBtnRecallModeR = rootView.findViewById(R.id.btn_recall_mut_mode_r_split);
        mBtnRecallModeR.setOnClickListener(this);

        // Every mode button gets the same fill, stroke color and 2-unit stroke width.
        mBtnRiseMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnRiseMode.setStrokeColor("#3699cc");
        mBtnRiseMode.setStrokeWidth(2f);

        mBtnDeclineMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnDeclineMode.setStrokeColor("#3699cc");
        mBtnDeclineMode.setStrokeWidth(2f);

        mBtnSleepMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnSleepMode.setStrokeColor("#3699cc");
        mBtnSleepMode.setStrokeWidth(2f);

        mBtnRecallModeL.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnRecallModeL.setStrokeColor("#3699cc");
        mBtnRecallModeL.setStrokeWidth(2f);

        mBtnRecallModeR.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnRecallModeR.setStrokeColor("#3699cc");
        mBtnRecallModeR.setStrokeWidth(2f);

        mBtnTvMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnTvMode.setStrokeColor("#3699cc");
        mBtnTvMode.setStrokeWidth(2f);

        mBtnRelaxMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnRelaxMode.setStrokeColor("#3699cc");
        mBtnRelaxMode.setStrokeWidth(2f);

        // Segment 0 shows the left controls and left recall button, segment 1 the right ones; any
        // other index changes nothing.
        mSchage.setOnSegmentChangedListener(new SegmentControl.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int index) {

                switch (index) {
                    case 0:
                        // Clearing the flag lets the next bindViewData fill the bars for the newly
                        // shown side; until then the shared seebJiao still shows the previous
                        // side's value.
                        isInitSeekbarVal = false;
                        isLeft = true;
                        isRight = false;
                        mRightLayout.setVisibility(View.GONE);
                        mLeftLayout.setVisibility(View.VISIBLE);
                        mBtnRecallModeL.setVisibility(View.VISIBLE);
                        mBtnRecallModeR.setVisibility(View.GONE);

                        break;


                    case 1:
                        isInitSeekbarVal = false;
                        isLeft = false;
                        isRight = true;
                        mRightLayout.setVisibility(View.VISIBLE);
                        mLeftLayout.setVisibility(View.GONE);
                        mBtnRecallModeL.setVisibility(View.GONE);
                        mBtnRecallModeR.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Rise button: press steps both values of the active side once, then repeats every
        // LONG_PRESS_DELAY until release. Held for one second, allUp runs at 0, 300, 600 and 900
        // ms, raising progress by 4.
        mBtnRiseMode.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isInitSeekbarVal = true;
                        allUp();
                        //按住 加
                        mBtnRiseMode.postDelayed(jiaRunnable = new Runnable() {
                            @Override
                            public void run() {
                                allUp();
                                mBtnRiseMode.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        break;

                    // On release or cancel the repetition stops, the whole-side animation plays
                    // and the final values are sent once more.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (jiaRunnable != null) {
                            mBtnRiseMode.removeCallbacks(jiaRunnable);
                        }
                        if (isLeft) {
                            onLeftAll();
                        } else {
                            onRightAll();
                        }
                        sendCMD();
                        break;
                }
                // Returning true keeps the whole gesture with this listener, so the UP or CANCEL
                // that stops the repetition arrives here.
                return true;
            }
        });

        // Right head up arrow, using the same hold-to-repeat pattern: one step on press, more
        // every LONG_PRESS_DELAY, then animation and a final send on release.
        ivRtouJia.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isInitSeekbarVal = true;
                        rHeadAloneUp();
                        //按住 加
                        ivRtouJia.postDelayed(jiaRunnable = new Runnable() {
                            @Override
                            public void run() {
                                rHeadAloneUp();
                                ivRtouJia.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (jiaRunnable != null) {
                            ivRtouJia.removeCallbacks(jiaRunnable);
                        }
                        onRTou();
                        sendCMD();
                        break;
                }
                return true;
            }
        });

        // Left head up arrow with the same hold-to-repeat pattern, driving touLIndex.
        ivTouJia.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isInitSeekbarVal = true;
                        headAloneUp();
                        //按住 加
                        ivTouJia.postDelayed(jiaRunnable = new Runnable() {
                            @Override
                            public void run() {
                                headAloneUp();
                                ivTouJia.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (jiaRunnable != null) {
                            ivTouJia.removeCallbacks(jiaRunnable);
                        }
                        onLTou();
                        sendCMD();
                        break;
                }
                return true;
            }
        });

        // Foot up arrow; footAloneUp picks the left or right foot index by isLeft, and onJiao
        // picks the matching animation.
        ivJiaoJia.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isInitSeekbarVal = true;
                        footAloneUp();

                        //按住 加
                        ivJiaoJia.postDelayed(jiaRunnable = new Runnable() {
                            @Override
                            public void run() {
                                footAloneUp();
                                ivJiaoJia.postDelayed(this, LONG_PRESS_DELAY);

                            }
                        }, LONG_PRESS_DELAY);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (jiaRunnable != null) {
                            ivJiaoJia.removeCallbacks(jiaRunnable);
                        }
                        onJiao();
                        sendCMD();
                        break;
                }
                return true;
            }
        });

        // Decline button: the mirror of the rise button, lowering the active side's head and foot
        // together through allDown.
        mBtnDeclineMode.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jianRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isInitSeekbarVal = true;
                        allDown();
                        //按住 减
                        mBtnDeclineMode.postDelayed(jianRunnable = new Runnable() {
                            @Override
                            public void run() {
                                allDown();
                                mBtnDeclineMode.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (jianRunnable != null) {
                            mBtnDeclineMode.removeCallbacks(jianRunnable);
                        }
                        if (isLeft) {
                            onLeftAll();
                        } else {
                            onRightAll();
                        }
                        sendCMD();
                        break;
                }
                return true;
            }
        });

        // Left head down arrow with the hold-to-repeat pattern, lowering touLIndex down to 0.
        ivTouJian.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isInitSeekbarVal = true;
                        headAloneDown();
                        //按住 减
                        ivTouJian.postDelayed(jiaRunnable = new Runnable() {
                            @Override
                            public void run() {
                                headAloneDown();
                                ivTouJian.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (jiaRunnable != null) {
                            ivTouJian.removeCallbacks(jiaRunnable);
                        }
                        onLTou();
                        sendCMD();
                        break;
                }
                return true;
            }
        });

        // Right head down arrow with the hold-to-repeat pattern, lowering touRIndex down to 0.
        ivRtouJian.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isInitSeekbarVal = true;
                        rHeadAloneDown();
                        //按住 减
                        ivRtouJian.postDelayed(jiaRunnable = new Runnable() {
                            @Override
                            public void run() {
                                rHeadAloneDown();
                                ivRtouJian.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (jiaRunnable != null) {
                            ivRtouJian.removeCallbacks(jiaRunnable);
                        }
                        onRTou();
                        sendCMD();
                        break;
                }
                return true;
            }
        });

        // Foot down arrow; footAloneDown lowers the active side's foot index down to 0.
        ivJiaoJian.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isInitSeekbarVal = true;
                        footAloneDown();
                        //按住 减
                        ivJiaoJian.postDelayed(jiaRunnable = new Runnable() {
                            @Override
                            public void run() {
                                footAloneDown();
                                ivJiaoJian.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (jiaRunnable != null) {
                            ivJiaoJian.removeCallbacks(jiaRunnable);
                        }
                        onJiao();
                        sendCMD();
                        break;
                }
                return true;
            }
        });

        // Fills the bars from the last device report once the views exist; isInitSeekbarVal is
        // still false at this point unless a slide or press already set it.
        bindViewData();

        // Long press saves the left memory; returning true consumes the press, so the recall click
        // does not also fire for it.
        mBtnRecallModeL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Plays sample id 1; onCreate loads R.raw.ding as this pool's single sample. The
                // arguments are both volumes at 1, priority 0, no loop and normal rate.
                soundPool.play(1, 1, 1, 0, 0, 1);
                // Saves the left head and foot as the bed reports them (getHigh1 and getHigh3), in
                // device steps rather than bar progress.
                reCallLhead = mspProtocol.getHigh1();
                reCallFoot = mspProtocol.getHigh3();
                PreferenceUtils.putInt("recall_head_l_1", reCallLhead);
                PreferenceUtils.putInt("recall_foot_l_1", reCallFoot);

                return true;
            }
        });

        // Right memory save: stores getHigh2 and getHigh4 under the right-side keys; reCallFoot is
        // shared with the left save, but the preference keys are separate.
        mBtnRecallModeR.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                soundPool.play(1, 1, 1, 0, 0, 1);
                reCallRhead = mspProtocol.getHigh2();
                reCallFoot = mspProtocol.getHigh4();
                PreferenceUtils.putInt("recall_head_r_1", reCallRhead);
                PreferenceUtils.putInt("recall_foot_r_1", reCallFoot);

                return true;
            }
        });

        // Registration happens once the views are bound, since a sticky event is delivered during
        // register. The isRegistered check stops a second register when the view is recreated,
        // because onDestroyView unregisters each time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViewData checks this reference for null because notifications can come before or
        // after the view setup.
        mspProtocol = MSPProtocol.getInstance();
        // SoundPool.Builder needs API 21; older devices use the deprecated constructor with 10
        // streams on the system stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        }
        // Loading is asynchronous, so a play call made before it completes produces no sound.
        soundPool.load(_mActivity, R.raw.ding, 1);
    }

    /**
     * Any visibility change clears isInitSeekbarVal. Hiding resets the bed picture, and showing
     * reloads the bars from the latest device values.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isInitSeekbarVal = false;
        if (hidden) {
            ivChuang.setImageResource(R.mipmap.ic_lift_0);
        } else {
            bindViewData();
        }
    }

    /**
     * Converts the four device steps to bar progress and loads them for the side on screen; the
     * other side's indices keep their current values.
     */
    private void bindViewData() {
        if (mspProtocol == null) return;
        // Masking the signed bytes gives 0 to 255, so a reported byte is never negative here.
        int touLDevIndex = mspProtocol.getHigh1() & 0xFF;
        int jiaoLDevIndex = mspProtocol.getHigh3() & 0xFF;
        int touRDevIndex = mspProtocol.getHigh2() & 0xFF;
        int jiaoRDevIndex = mspProtocol.getHigh4() & 0xFF;

        Log.d("档位分床", "touLDevIndex is " + touLDevIndex + " touRDevIndex is " + touRDevIndex + " jiaoLDevIndex is " + jiaoLDevIndex + " jiaoRDevIndex is " + jiaoRDevIndex + "，设置状态：" + mspProtocol.getSetState());
        // Skipped while the user is adjusting, so a report that arrives mid-drag or mid-hold
        // cannot overwrite the bars.
        if (!isInitSeekbarVal) {
            if (isLeft) {
                // A reported step of 9 becomes progress 45; sendCMD divides by 5 again to send 9.
                touLIndex = touLDevIndex * 5;
                seebLeftTou.setProgress(touLIndex);//档位乘以5换算为进度
                jiaoLIndex = jiaoLDevIndex * 5;
                seebJiao.setProgress(jiaoLIndex);
            } else {
                touRIndex = touRDevIndex * 5;
                seebRightTou.setProgress(touRIndex);//档位乘以5换算为进度
                jiaoRIndex = jiaoRDevIndex * 5;
                seebJiao.setProgress(jiaoRIndex);
            }
        }

    }

    /**
     * Each BLE data notification passed to this method re-runs bindViewData, keeping the bars on
     * the latest MSPProtocol values.
     */
    @Override
    protected void notifyBleDataChanged(Intent intent) {
        super.notifyBleDataChanged(intent);
        bindViewData();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then matches this screen's view ids.
        super.onClick(v);
        switch (v.getId()) {
            // Opens the device search screen and finishes the current activity.
            case R.id.iv_ble:
                Intent intent = new Intent();
                intent.setClass(_mActivity, SearchActivity.class);
                _mActivity.startActivity(intent);
                _mActivity.finish();
                break;

            case R.id.iv_user_image:
                startActivity(new Intent(_mActivity, UserInfoActivity.class));
                break;

            // A tap moves progress by one, so five taps make one device step; from 10, a tap gives
            // 11, which still sends 11 / 5 = 2.
            case R.id.iv_tou_jia_split: //单头 ↑
                if (touLIndex < MAX_TOU) {
                    isInitSeekbarVal = true;
                    touLIndex++;
                    seebLeftTou.setProgress(touLIndex);

                    LogUtil.e("左  leftTouIndex:" + touLIndex);
                }
                // The animation and send run even when the value is already at its limit, so a tap
                // at 100 resends the same values.
                onLTou();
                sendCMD();

                break;

            case R.id.iv_jiao_jia_split: //脚 ↑
                if (jiaoLIndex < MAX_JIAO) {
                    isInitSeekbarVal = true;
                    jiaoLIndex++;
                    seebJiao.setProgress(jiaoLIndex);
                    LogUtil.e("左  leftJiaoIndex:" + jiaoLIndex);
                }
                onJiao();
                sendCMD();
                break;

            case R.id.iv_tou_jian_split: //单头 ↓
                if (touLIndex > 0) {
                    isInitSeekbarVal = true;
                    touLIndex--;
                    seebLeftTou.setProgress(touLIndex);

                    LogUtil.e("左  leftJiaoIndex:" + touLIndex);
                }
                onLTou();
                sendCMD();
                break;

            case R.id.iv_jiao_jian_split://脚 ↓
                if (jiaoLIndex > 0) {
                    isInitSeekbarVal = true;
                    jiaoLIndex--;
                    seebJiao.setProgress(jiaoLIndex);
                    LogUtil.e("左  leftJiaoIndex:" + jiaoLIndex);
                }
                onJiao();
                sendCMD();
                break;

            // Right head taps follow the left pattern, bounded to 0 to MAX_TOU.
            case R.id.iv_Rtou_jia_split:
                if (touRIndex < MAX_TOU) {
                    isInitSeekbarVal = true;
                    touRIndex++;
                    seebRightTou.setProgress(touRIndex);
                }
                onRTou();
                sendCMD();
                break;

            case R.id.iv_Rtou_jian_split:
                if (touRIndex > 0) {
                    isInitSeekbarVal = true;
                    touRIndex--;
                    seebRightTou.setProgress(touRIndex);
                }
                onRTou();
                sendCMD();
                break;

            // Preset for the active side: head 100 and foot 45, sent as steps 20 and 9; the other
            // side's values are sent unchanged.
            case R.id.btn_tv_mode_split:  //看电视
                soundPool.play(1, 1, 1, 0, 0, 1);
                isInitSeekbarVal = true;
                if (isLeft) {
                    touLIndex = 100;
                    jiaoLIndex = 45;
                    seebLeftTou.setProgress(touLIndex);
                    seebJiao.setProgress(jiaoLIndex);
                    onLeftAll();

                } else {
                    touRIndex = 100;
                    jiaoRIndex = 45;
                    seebRightTou.setProgress(touRIndex);
                    seebJiao.setProgress(jiaoRIndex);
                    onRightAll();
                }
                sendCMD();
                break;

            // Flattens the active side to 0 and 0 and sends it; the other side keeps its values.
            case R.id.btn_sleep_mode_split:  //睡眠
                isInitSeekbarVal = true;
                soundPool.play(1, 1, 1, 0, 0, 1);
                if (isLeft) {
                    touLIndex = 0;
                    jiaoLIndex = 0;
                    seebLeftTou.setProgress(touLIndex);
                    seebJiao.setProgress(jiaoLIndex);
                    onLeftAll();
                } else {
                    touRIndex = 0;
                    jiaoRIndex = 0;
                    seebRightTou.setProgress(touRIndex);
                    seebJiao.setProgress(jiaoRIndex);
                    onRightAll();
                }
                sendCMD();
                break;

            // This click sets the flag and plays the sound; movement for rise and decline comes
            // from their touch listeners.
            case R.id.btn_rise_mode_split:  //升起
                isInitSeekbarVal = true;
                soundPool.play(1, 1, 1, 0, 0, 1);
                break;

            case R.id.btn_decline_mode_split:
                isInitSeekbarVal = true;
                soundPool.play(1, 1, 1, 0, 0, 1);
                break;

            // Preset for the active side: head 50 and foot 45, sent as steps 10 and 9.
            case R.id.btn_relax_mode_split:  //放松
                isInitSeekbarVal = true;
                soundPool.play(1, 1, 1, 0, 0, 1);
                if (isLeft) {
                    touLIndex = 50;
                    jiaoLIndex = 45;
                    seebLeftTou.setProgress(touLIndex);
                    seebJiao.setProgress(jiaoLIndex);
                    onLeftAll();
                } else {
                    touRIndex = 50;
                    jiaoRIndex = 45;
                    seebRightTou.setProgress(touRIndex);
                    seebJiao.setProgress(jiaoRIndex);
                    onRightAll();
                }
                sendCMD();
                break;
            // Left recall: the saved values are device steps, so they are multiplied by 5 for the
            // bars but sent as they are. A saved head of 12 shows as 60 and sends 12.
            case R.id.btn_recall_mut_mode_l_split:
                isInitSeekbarVal = true;
                // Both default to 0 when nothing was saved, so recalling an empty memory lowers
                // the left side fully.
                int leftRecallHead = PreferenceUtils.getInt("recall_head_l_1", 0);
                int leftRecallFoot = PreferenceUtils.getInt("recall_foot_l_1", 0);
                byte rightHead = mspProtocol.getHigh2();
                touLIndex = leftRecallHead * 5;
                jiaoLIndex = leftRecallFoot * 5;
                seebLeftTou.setProgress(touLIndex);
                seebJiao.setProgress(jiaoLIndex);
                onLeftAll();
                // The order is sendCMD's: left head and foot from the memory, then the right head
                // (rightHead, getHigh2) and right foot (getHigh4) where the bed reports them.
                if (!BleUtils.isTwo()) {
                    BleComUtils.senddianji(BleUtils.convertDecimalToHex(leftRecallHead + "")
                            + BleUtils.convertDecimalToHex(leftRecallFoot + "") + BleUtils.convertDecimalToHex(rightHead + "")
                            + BleUtils.convertDecimalToHex(mspProtocol.getHigh4() + ""));
                } else {
                    BleComUtils.senddianji2(String.format("%02x", leftRecallHead) + String.format("%02x", leftRecallFoot)
                            + String.format("%02x", (int) rightHead) + String.format("%02x", (int) mspProtocol.getHigh4()));
                }
                break;
            // Right recall: the mirror of the left one, reading the right-side keys and taking the
            // left values from the bed report.
            case R.id.btn_recall_mut_mode_r_split:
                isInitSeekbarVal = true;
                int rightRecallHead = PreferenceUtils.getInt("recall_head_r_1", 0);
                int rightRecallFoot = PreferenceUtils.getInt("recall_foot_r_1", 0);
                byte leftHead = mspProtocol.getHigh1();
                touRIndex = rightRecallHead * 5;
                jiaoRIndex = rightRecallFoot * 5;
                seebRightTou.setProgress(touRIndex);
                seebJiao.setProgress(jiaoRIndex);
                onRightAll();
                // The order mirrors the left recall: the left head (leftHead, getHigh1) and left foot
                // (getHigh3) where the bed reports them, then the right head and foot from the memory.
                if (!BleUtils.isTwo()) {
                    BleComUtils.senddianji(BleUtils.convertDecimalToHex(leftHead + "") + BleUtils.convertDecimalToHex(mspProtocol.getHigh3() + "")
                            + BleUtils.convertDecimalToHex(rightRecallHead + "") + BleUtils.convertDecimalToHex(rightRecallFoot + ""));
                } else {
                    BleComUtils.senddianji2(String.format("%02x", (int) leftHead) + String.format("%02x", (int) mspProtocol.getHigh3())
                            + String.format("%02x", rightRecallHead) + String.format("%02x", rightRecallFoot));
                }
                break;
        }
    }

    /**
     * Raises head and foot of the active side together while both are below their limits; once one
     * reaches its limit, the other keeps rising alone. With head 100 and foot 40 only the foot
     * moves.
     */
    private void allUp() {
        if (isLeft) {
            if (touLIndex < MAX_TOU && jiaoLIndex < MAX_JIAO) {
                touLIndex++;
                jiaoLIndex++;
                seebJiao.setProgress(jiaoLIndex);
                seebLeftTou.setProgress(touLIndex);
                sendCMD();
            } else if (touLIndex < MAX_TOU) {
                headAloneUp();
            } else if (jiaoLIndex < MAX_JIAO) {
                footAloneUp();
            }
        } else if (isRight) {
            if (touRIndex < MAX_TOU && jiaoRIndex < MAX_JIAO) {
                touRIndex++;
                jiaoRIndex++;
                seebJiao.setProgress(jiaoRIndex);
                seebRightTou.setProgress(touRIndex);
                sendCMD();
            } else if (touRIndex < MAX_TOU) {
                rHeadAloneUp();
            } else if (jiaoRIndex < MAX_JIAO) {
                footAloneUp();
            }
        }
        // This send runs after any branch, so each call sends the current values even when nothing
        // moved.
        sendCMD();
    }

    /**
     * Raises touLIndex by one and sends only when it is below MAX_TOU; at the limit nothing
     * changes or is sent.
     */
    private void headAloneUp() {
        if (touLIndex < MAX_TOU) {
            touLIndex++;
            seebLeftTou.setProgress(touLIndex);
            sendCMD();
        }
    }

    /**
     * Right head version of headAloneUp, bounded by MAX_TOU.
     */
    private void rHeadAloneUp() {
        if (touRIndex < MAX_TOU) {
            touRIndex++;
            seebRightTou.setProgress(touRIndex);
            sendCMD();
        }
    }

    /**
     * Lowers touLIndex by one and sends only while it is above 0.
     */
    private void headAloneDown() {
        if (touLIndex > 0) {
            touLIndex--;
            seebLeftTou.setProgress(touLIndex);
            sendCMD();
        }
    }

    /**
     * Right head version of headAloneDown, stopping at 0.
     */
    private void rHeadAloneDown() {
        if (touRIndex > 0) {
            touRIndex--;
            seebRightTou.setProgress(touRIndex);
            sendCMD();
        }
    }

    /**
     * Foot step for whichever side isLeft selects; unlike the head methods it sends even when the
     * foot is already at MAX_JIAO.
     */
    private void footAloneUp() {
        if (isLeft) {
            if (jiaoLIndex < MAX_JIAO) {
                jiaoLIndex++;
                seebJiao.setProgress(jiaoLIndex);
            }
        } else {
            if (jiaoRIndex < MAX_JIAO) {
                jiaoRIndex++;
                seebJiao.setProgress(jiaoRIndex);
            }
        }
        sendCMD();

    }

    /**
     * Foot step down for the side isLeft selects; it sends even when the foot is already at 0.
     */
    private void footAloneDown() {
        if (isLeft) {
            if (jiaoLIndex > 0) {
                jiaoLIndex--;
                seebJiao.setProgress(jiaoLIndex);
            }
        } else {
            if (jiaoRIndex > 0) {
                jiaoRIndex--;
                seebJiao.setProgress(jiaoRIndex);
            }
        }
        sendCMD();
    }


    /**
     * Lowers head and foot together while both are above 0, then whichever is still above 0.
     * Unlike allUp there is no trailing send, so nothing is sent when both are already 0.
     */
    private void allDown() {
        if (isLeft) {
            if (touLIndex > 0 && jiaoLIndex > 0) {
                touLIndex--;
                jiaoLIndex--;
                seebJiao.setProgress(jiaoLIndex);
                seebLeftTou.setProgress(touLIndex);
                sendCMD();
                return;
            }
            if (touLIndex > 0) {
                headAloneDown();
            } else if (jiaoLIndex > 0) {
                footAloneDown();
            }
        } else if (isRight) {
            if (touRIndex > 0 && jiaoRIndex > 0) {
                touRIndex--;
                jiaoRIndex--;
                seebJiao.setProgress(jiaoRIndex);
                seebRightTou.setProgress(touRIndex);
                sendCMD();
                return;
            }
            if (touRIndex > 0) {
                rHeadAloneDown();
            } else if (jiaoRIndex > 0) {
                footAloneDown();
            }
        }
    }

    /**
     * Sends all four values in the order left head, left foot, right head, right foot, each as
     * progress / 5 with integer division. Progress 57 becomes 11, written as "0b" by %02x.
     */
    private void sendCMD() {
        Log.i("升高", "touLIndex is " + touLIndex + "  touRIndex is " + touRIndex + "  jiaoLIndex is " + jiaoLIndex + "    jiaoRIndex is " + jiaoRIndex);
        // BleUtils.isTwo() picks the encoding: false goes through convertDecimalToHex and
        // senddianji, true through two-digit lowercase hex and senddianji2.
        if (!BleUtils.isTwo()) {
            BleComUtils.senddianji(BleUtils.convertDecimalToHex(touLIndex / 5 + "")
                    + BleUtils.convertDecimalToHex(jiaoLIndex / 5 + "")
                    + BleUtils.convertDecimalToHex(touRIndex / 5 + "")
                    + BleUtils.convertDecimalToHex(jiaoRIndex / 5 + ""));
        } else {
            BleComUtils.senddianji2(String.format("%02x", touLIndex / 5)
                    + String.format("%02x", jiaoLIndex / 5)
                    + String.format("%02x", touRIndex / 5)
                    + String.format("%02x", jiaoRIndex / 5));
        }

    }

    /**
     * Each animation helper sets an animation-list drawable on ivChuang, starts it, then restarts
     * the five-second timer that puts the still image back.
     */
    private void onLTou() {
        ivChuang.setImageResource(R.drawable.anim_lift_headl_split);
        animationDrawableL = (AnimationDrawable) ivChuang.getDrawable();
        animationDrawableL.start();
        stopShan();
    }

    private void onRTou() {
        ivChuang.setImageResource(R.drawable.anim_lift_headr_split);
        animationDrawableR = (AnimationDrawable) ivChuang.getDrawable();
        animationDrawableR.start();
        stopShan();

    }

    /**
     * The foot animation follows the active side, since both feet share one bar.
     */
    private void onJiao() {
        if (isLeft) {
            onLJiao();
        } else {
            onRJiao();
        }
    }

    private void onLJiao() {
        ivChuang.setImageResource(R.drawable.anim_lift_footl_split);
        animationDrawableLJ = (AnimationDrawable) ivChuang.getDrawable();
        animationDrawableLJ.start();
        stopShan();

    }

    private void onRJiao() {
        ivChuang.setImageResource(R.drawable.anim_lift_footr_split);
        animationDrawableRJ = (AnimationDrawable) ivChuang.getDrawable();
        animationDrawableRJ.start();
        stopShan();

    }

    private void onLeftAll() {
        ivChuang.setImageResource(R.drawable.anim_lift_all_l_split);
        animationDrawableAllLeft = (AnimationDrawable) ivChuang.getDrawable();
        animationDrawableAllLeft.start();
        stopShan();
    }

    private void onRightAll() {
        ivChuang.setImageResource(R.drawable.anim_lift_all_r_split);
        animationDrawableAllRight = (AnimationDrawable) ivChuang.getDrawable();
        animationDrawableAllRight.start();
        stopShan();
    }


    /**
     * Replaces any pending timer, so the still image returns five seconds after the latest
     * animation; moves at 0 s and 3 s reset it at 8 s.
     */
    private void stopShan() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // After five seconds the animation is replaced by the normal split-bed image.
                ivChuang.setImageResource(R.mipmap.ic_lift_split_normal);
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }


    /**
     * Raises the flag as soon as a drag starts, so device reports cannot move the bar under the
     * finger.
     */
    @Override
    public void onStart(VerticalSeekBar bar, int progress) {
        isInitSeekbarVal = true;
    }

    /**
     * Writes the released progress into the index that the bar drives, plays its animation and
     * sends all four values. Releasing seebJiao at 30 on the right side sets jiaoRIndex to 30 and
     * sends step 6.
     */
    @Override
    public void onStop(VerticalSeekBar bar, int progress) {
        if (bar.getId() == R.id.seeb_left_tou_split) {
            touLIndex = progress;
            onLTou();
        } else if (bar.getId() == R.id.seeb_left_jiao_split) {
            Log.i("升高", "isLeft is " + isLeft + "    jiaoLIndex is " + jiaoLIndex + "    jiaoRIndex is " + jiaoRIndex);
            // seebJiao is shared, so the side flags decide which foot index receives the progress.
            if (isLeft) {
                jiaoLIndex = progress;
            } else if (isRight) {
                jiaoRIndex = progress;
            }

            onJiao();
        } else if (bar.getId() == R.id.seeb_right_tou_split) {
            touRIndex = progress;
            onRTou();
        }
        sendCMD();
    }

    @Override
    public void onProgress(VerticalSeekBar bar, int progress) {
    }

    /**
     * Frees the pool created in onCreate; nothing plays after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }

}
