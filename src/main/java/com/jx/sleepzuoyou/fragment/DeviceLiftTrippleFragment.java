/*
 * A control screen for a lift with three channels: a left head, a right head and a foot shared by
 * both sides. Each channel is held as an index on a seek-bar scale of 0–100 for the heads and 0–90
 * for the foot, which is five times the device unit. Taps, press-and-hold repeats, preset modes,
 * recall buttons and seek-bar drags change these indices, and sendCMD divides them by 5 and writes
 * all four fields in one Bluetooth command whose encoding depends on BleUtils.isTwo(). Device
 * reports come in through notifyBleDataChanged into bindViewData, which moves the rulers and seeds
 * the indices once per show. A segment control chooses which head the combined, preset and recall
 * controls act on, each motion plays an animation that a 5-second timer replaces with a still
 * image, and a sticky ChildModeEvent shows an overlay that swallows touches.
 */
package com.jx.sleepzuoyou.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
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
 * 设备控制界面-三合一
 */

public class DeviceLiftTrippleFragment extends BaseMainFragment implements View.OnClickListener, VerticalSeekBar.SlideChangeListener {
    private static final String TAG = "DeviceTrippleLiftFragme";

    /**
     * Upper bound of each head index on the seek-bar scale; after the division by 5 in sendCMD it
     * becomes 20 device units.
     */
    private final static int MAX_TOU = 100;
    /**
     * Upper bound of the shared foot index; 90 / 5 sends 18 device units.
     */
    private final static int MAX_JIAO = 90;
    //儿童模式是否打开
    private boolean isChildModeOpened = false;
    /**
     * Milliseconds between repeated steps while a step control is held, and also the wait before
     * the first repeat after the immediate step on press.
     */
    private final static int LONG_PRESS_DELAY = 300;

    /**
     * The left and right layouts are swapped by the segment control; the child-mode layout is the
     * overlay that blocks input.
     */
    private LinearLayout mLeftLayout, mRightLayout, mChildModeLayout;
    private BorderButton mBtnRiseMode, mBtnDeclineMode, mBtnSleepMode, mBtnTvMode, mBtnRelaxMode;
    private BorderButton mBtnRecallModeL, mBtnRecallModeR;
    private SegmentControl mSchage;
    private VerticalSeekBar seebLeftTou, seebJiao, seebRightTou;
    private ImageView ivTouJia, ivTouJian, ivJiaoJia, ivJiaoJian, ivRtouJia, ivRtouJian, ivChuang;
    private Ruler rulerLTou, rulerRTou, rulerJiao;

    /**
     * Cleared by onHiddenChanged and set again by the next bindViewData, so indices and seek bars
     * are copied from the device once per show rather than on every report.
     */
    private boolean isInitSeekbarVal;
    /**
     * The pending 5-second reset to the still image; stopShan cancels and replaces it on each
     * animation.
     */
    private CountDownTimer countDownTimer;
    private AnimationDrawable animationDrawableL, animationDrawableR, animationDrawableC, animationDrawableAllLeft, animationDrawableAllRight;
    private boolean isRecall = true;
    /**
     * Which side the combined, preset and recall controls act on; the segment control keeps the
     * two opposite, and the left side is selected at start.
     */
    private Boolean isLeft = true;
    private Boolean isRight = false;
    /**
     * Positions on the seek-bar scale, 0 to MAX_TOU for the heads and 0 to MAX_JIAO for the foot;
     * jiaoIndex is shared by both sides, so moving the foot on one side moves it for the other.
     */
    private int touLIndex = 0;
    private int touRIndex = 0;
    private int jiaoIndex = 0;
    /**
     * Device-unit values saved by the last long press on a recall button; the same values go to
     * preferences, which are what the recall taps read back.
     */
    private int reCallLhead = 0;
    private int reCallRhead = 0;
    private int reCallFoot = 0;

    /**
     * Created in onCreate and released in onDestroy; plays the confirmation sound on mode and
     * recall actions.
     */
    private SoundPool soundPool;
    private String connectDeviceName = "";

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static DeviceLiftTrippleFragment newInstance() {
        Bundle args = new Bundle();
        DeviceLiftTrippleFragment fragment = new DeviceLiftTrippleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_lift_tripple;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread; as a sticky subscriber it receives the last posted state as
     * soon as onBindView registers, so a freshly built view shows the overlay if child mode was
     * already on.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTrippleEvent(ChildModeEvent event) {
        isChildModeOpened = event.isChildModeOpened;
        if (isChildModeOpened) {
            mChildModeLayout.setVisibility(View.VISIBLE);
            // Returning true consumes each touch on the overlay, so controls beneath it get
            // nothing while child mode is on; once the overlay is GONE it takes no touches and the
            // controls work again.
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
    public void onBindView(View view) {
        // Adds overscroll bounce to the page's scroll view.
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) view.findViewById(R.id.scrollView));
        ivTouJia = (ImageView) view.findViewById(R.id.iv_tou_jia);
        ivTouJian = (ImageView) view.findViewById(R.id.iv_tou_jian);
        ivJiaoJia = (ImageView) view.findViewById(R.id.iv_jiao_jia);
        ivJiaoJian = (ImageView) view.findViewById(R.id.iv_jiao_jian);
        ivRtouJia = (ImageView) view.findViewById(R.id.iv_Rtou_jia);
        ivRtouJian = (ImageView) view.findViewById(R.id.iv_Rtou_jian);
        rulerRTou = (Ruler) view.findViewById(R.id.ruler_Rtou);

        ivTouJia.setOnClickListener(this);
        ivTouJian.setOnClickListener(this);
        ivRtouJia.setOnClickListener(this);
        ivRtouJian.setOnClickListener(this);
        ivJiaoJia.setOnClickListener(this);
        ivJiaoJian.setOnClickListener(this);


        mSchage = (SegmentControl) view.findViewById(R.id.sc_change);
        rulerLTou = (Ruler) view.findViewById(R.id.ruler_tou);
        rulerJiao = (Ruler) view.findViewById(R.id.ruler_jiao);
        seebLeftTou = (VerticalSeekBar) view.findViewById(R.id.seeb_left_tou);
        seebRightTou = (VerticalSeekBar) view.findViewById(R.id.seeb_right_tou);
        // The maximums set here must match the bounds used in the step helpers and in onClick
        // (MAX_TOU and MAX_JIAO), or the index and the seek bar could disagree.
        seebLeftTou.setMaxProgress(MAX_TOU);
        seebRightTou.setMaxProgress(MAX_TOU);
        seebJiao = (VerticalSeekBar) view.findViewById(R.id.seeb_left_jiao);
        seebJiao.setMaxProgress(MAX_JIAO);
        ivChuang = (ImageView) view.findViewById(R.id.iv_chuang);

        // Thumb images and sizes go to the custom seek bar; this fragment is the listener, and
        // only drag ends (onStop) change indices and send.
        seebLeftTou.setThumb(R.mipmap.ic_head_purple);
        seebLeftTou.setThumbSize(25, 25);
        seebLeftTou.setOnSlideChangeListener(this);

        seebRightTou.setThumb(R.mipmap.ic_head_purple_r);
        seebRightTou.setThumbSize(25, 25);
        seebRightTou.setOnSlideChangeListener(this);

        seebJiao.setThumb(R.mipmap.ic_foot_purple);
        seebJiao.setThumbSize(25, 25);
        seebJiao.setOnSlideChangeListener(this);

        mLeftLayout = (LinearLayout) view.findViewById(R.id.left_layout);
        mRightLayout = (LinearLayout) view.findViewById(R.id.right_layout);
        mChildModeLayout = (LinearLayout) view.findViewById(R.id.childMode_layout);

        mBtnTvMode = (BorderButton) view.findViewById(R.id.btn_tv_mode);
        mBtnTvMode.setOnClickListener(this);

        mBtnSleepMode = (BorderButton) view.findViewById(R.id.btn_sleep_mode);
        mBtnSleepMode.setOnClickListener(this);

        mBtnRiseMode = (BorderButton) view.findViewById(R.id.btn_rise_mode);
        mBtnRiseMode.setOnClickListener(this);

        mBtnDeclineMode = (BorderButton) view.findViewById(R.id.btn_decline_mode);
        mBtnDeclineMode.setOnClickListener(this);


        mBtnRelaxMode = (BorderButton) view.findViewById(R.id.btn_relax_mode);
        mBtnRelaxMode.setOnClickListener(this);

        mBtnRecallModeL = (BorderButton) view.findViewById(R.id.btn_recall_mut_mode_l);
        mBtnRecallModeL.setOnClickListener(DeviceLiftTrippleFragment.this);

        mBtnRecallModeR = (BorderButton) view.findViewById(R.id.btn_recall_mut_mode_r);
        mBtnRecallModeR.setOnClickListener(DeviceLiftTrippleFragment.this);

        // The same dark fill and blue border of width 2 are applied to all seven mode buttons.
        mBtnRiseMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnRiseMode.setStrokeColor("#3699cc");
        mBtnRiseMode.setStrokeWidth(2);

        mBtnDeclineMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnDeclineMode.setStrokeColor("#3699cc");
        mBtnDeclineMode.setStrokeWidth(2);

        mBtnSleepMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnSleepMode.setStrokeColor("#3699cc");
        mBtnSleepMode.setStrokeWidth(2);

        mBtnRecallModeL.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnRecallModeL.setStrokeColor("#3699cc");
        mBtnRecallModeL.setStrokeWidth(2);

        mBtnRecallModeR.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnRecallModeR.setStrokeColor("#3699cc");
        mBtnRecallModeR.setStrokeWidth(2);

        mBtnTvMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnTvMode.setStrokeColor("#3699cc");
        mBtnTvMode.setStrokeWidth(2);

        mBtnRelaxMode.setNormalColor(Color.parseColor("#2c2c34"));
        mBtnRelaxMode.setStrokeColor("#3699cc");
        mBtnRelaxMode.setStrokeWidth(2);

        // Index 0 selects the left side and 1 the right; each case shows that side's layout and
        // recall button and hides the other's. Any other index leaves the state as it is.
        mSchage.setOnSegmentChangedListener(new SegmentControl.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int index) {
                switch (index) {
                    case 0:
                        isLeft = true;
                        isRight = false;
                        mRightLayout.setVisibility(View.GONE);
                        mLeftLayout.setVisibility(View.VISIBLE);
                        mBtnRecallModeL.setVisibility(View.VISIBLE);
                        mBtnRecallModeR.setVisibility(View.GONE);
                        break;
                    case 1:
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

        //全升
        mBtnRiseMode.setOnTouchListener(new View.OnTouchListener() {
            // The repeating step for the current press, kept so the release can remove it; a new
            // one is made on each ACTION_DOWN.
            private Runnable jiaRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hold-to-repeat: ACTION_DOWN steps once at once, then a self-reposting runnable
                // steps again every LONG_PRESS_DELAY ms until ACTION_UP or ACTION_CANCEL removes
                // it. Holding for one second gives the immediate step plus repeats at 300, 600 and
                // 900 ms. Release plays the animation for the selected side and sends the final
                // positions.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        allUp();
                        mBtnRiseMode.postDelayed(jiaRunnable = new Runnable() {
                            @Override
                            public void run() {
                                allUp();
                                // Reposting itself keeps the repeat running; only removeCallbacks
                                // on release stops it.
                                mBtnRiseMode.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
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
                // Returning true for ACTION_DOWN makes the view deliver the rest of the gesture,
                // including the UP or CANCEL that stops the repeat.
                return true;
            }
        });


        //右头加
        ivRtouJia.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same hold-to-repeat pattern, stepping the right head up; release shows the
                // right-head animation.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rHeadAloneUp();
                        ivRtouJia.postDelayed(jiaRunnable = new Runnable() {
                            @Override
                            public void run() {
                                rHeadAloneUp();
                                ivRtouJia.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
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
        //头加
        ivTouJia.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same hold-to-repeat pattern, stepping the left head up; release shows the
                // left-head animation.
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
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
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
        //脚加
        ivJiaoJia.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same hold-to-repeat pattern, stepping the shared foot up; release shows the foot
                // animation.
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
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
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
        //全降
        mBtnDeclineMode.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jianRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same hold-to-repeat pattern as rise but lowering, again choosing the side's
                // animation from isLeft on release.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        allDown();
                        mBtnDeclineMode.postDelayed(jianRunnable = new Runnable() {
                            @Override
                            public void run() {
                                allDown();
                                mBtnDeclineMode.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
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


        //头降
        ivTouJian.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same hold-to-repeat pattern, stepping the left head down.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        headAloneDown();
                        ivTouJian.postDelayed(jiaRunnable = new Runnable() {
                            @Override
                            public void run() {
                                headAloneDown();
                                ivTouJian.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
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

        //右头降
        ivRtouJian.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same hold-to-repeat pattern, stepping the right head down.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rHeadAloneDown();
                        ivRtouJian.postDelayed(jiaRunnable = new Runnable() {
                            @Override
                            public void run() {
                                rHeadAloneDown();
                                ivRtouJian.postDelayed(this, LONG_PRESS_DELAY);
                            }
                        }, LONG_PRESS_DELAY);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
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
        //脚降
        ivJiaoJian.setOnTouchListener(new View.OnTouchListener() {
            private Runnable jiaRunnable;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same hold-to-repeat pattern, stepping the shared foot down.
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
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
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

        // Must run after the lookups above, since it writes to the rulers and seek bars they find.
        bindViewData();

        // A long press saves the left head and foot as the device reports them, in device units
        // rather than seek-bar indices, under the left recall keys for the tap handler in onClick
        // to restore. Returning true keeps the click from also firing after the long press.
        mBtnRecallModeL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                soundPool.play(1, 1.0f, 1.0f, 0, 0, 1.0f);
                reCallLhead = mspProtocol.getHigh1();
                reCallFoot = mspProtocol.getHigh4();
                PreferenceUtils.putInt("recall_head_l_1", reCallLhead);
                PreferenceUtils.putInt("recall_foot_l_1", reCallFoot);
                return true;
            }
        });

        // Same as the left side, saving the reported right head with the shared foot under the
        // right recall keys.
        mBtnRecallModeR.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                soundPool.play(1, 1.0f, 1.0f, 0, 0, 1.0f);
                reCallRhead = mspProtocol.getHigh2();
                reCallFoot = mspProtocol.getHigh4();
                PreferenceUtils.putInt("recall_head_r_1", reCallRhead);
                PreferenceUtils.putInt("recall_foot_r_1", reCallFoot);
                return true;
            }
        });

        // Registration happens once the views are bound, each time the view is built, since a
        // sticky event is delivered during register. The isRegistered check stops a second
        // registration when the view is recreated. onDestroyView unregisters it to match.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Shared protocol state read for device positions; obtained in onCreate.
     */
    private MSPProtocol mspProtocol;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mspProtocol = MSPProtocol.getInstance();
        // A pool of up to 10 streams on the system audio stream; the last argument is the
        // sample-rate quality.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // Loading is asynchronous, so a play that comes before it finishes makes no sound.
        soundPool.load(_mActivity, R.raw.ding, 1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forces the next bindViewData to reseed indices and seek bars, so a view that is shown
        // again picks up positions that changed while it was hidden.
        isInitSeekbarVal = false;
        if (hidden) {
            // When hidden, any running animation is replaced by the still image.
            ivChuang.setImageResource(R.mipmap.ic_lift_0);
        } else {
            bindViewData();
        }
    }

    private void bindViewData() {
        // The getters return bytes; masking with 0xff reads them as 0–255, so a byte of -1 becomes
        // 255 instead of a negative value.
        int touLDevIndex = mspProtocol.getHigh1() & 0xff;
        int touRDevIndex = mspProtocol.getHigh2() & 0xff;
        int jiaoValue = mspProtocol.getHigh4() & 0xff;
        // The second protocol's report fills the same getters: the right head is getHigh2 there
        // too (getHigh3 is the left foot).
        if (BleUtils.isTwo()) {
            touLDevIndex = mspProtocol.getHigh1() & 0xff;
            touRDevIndex = mspProtocol.getHigh2() & 0xff;
            jiaoValue = mspProtocol.getHigh4() & 0xff;
        }

        Log.i("升降高度2", "一路升降机：" + mspProtocol.getHigh1() + "二路升降机：" + mspProtocol.getHigh2() + "三路升降机：" + mspProtocol.getHigh3() + "四路升降机：" + mspProtocol.getHigh4() + "，设置状态：" + mspProtocol.getSetState());

        if (mspProtocol != null) {
            // Each reading is multiplied by 5 to get the seek-bar index, the inverse of the
            // division in sendCMD. A reading of 12 gives 60.
            rulerLTou.setCurrentValue(touLDevIndex * 5);
            rulerRTou.setCurrentValue(touRDevIndex * 5);
            rulerJiao.setCurrentValue(jiaoValue * 5);
        }

        // Only the first call after a reset copies device positions into the indices; later
        // reports move just the rulers and leave the indices and seek bars the user is changing as
        // they are.
        if (!isInitSeekbarVal) {
            isInitSeekbarVal = true;
            touLIndex = touLDevIndex * 5;
            touRIndex = touRDevIndex * 5;
            jiaoIndex = jiaoValue * 5;

            seebLeftTou.setProgress(touLIndex);
            seebRightTou.setProgress(touRIndex);
            seebJiao.setProgress(jiaoIndex);
        }
    }

    @Override
    protected void notifyBleDataChanged(Intent data) {
        // Each incoming device report refreshes the display through bindViewData.
        super.notifyBleDataChanged(data);
        bindViewData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the device search screen and finishes the host activity, so going back does
            // not return to this screen.
            case R.id.iv_ble:
                Intent intent = new Intent();
                intent.setClass(_mActivity, SearchActivity.class);
                _mActivity.startActivity(intent);
                _mActivity.finish();
                break;
            case R.id.iv_user_image:
                startActivity(new Intent(_mActivity, UserInfoActivity.class));
                break;
            case R.id.iv_tou_jian:
                // Single-step taps clamp at 0 and at the maxima; the animation and the command
                // still go out when the index is already at its limit.
                if (touLIndex > 0) {
                    touLIndex--;
                    seebLeftTou.setProgress(touLIndex);
                    LogUtil.e("左  leftJiaoIndex:" + touLIndex);
                }
                onLTou();
                sendCMD();
                break;
            case R.id.iv_tou_jia:
                if (touLIndex < MAX_TOU) {
                    touLIndex++;
                    seebLeftTou.setProgress(touLIndex);
                    LogUtil.e("左  leftTouIndex:" + touLIndex);
                }
                onLTou();
                sendCMD();
                break;
            case R.id.iv_jiao_jian:
                if (jiaoIndex > 0) {
                    jiaoIndex--;
                    seebJiao.setProgress(jiaoIndex);
                    LogUtil.e("左  leftJiaoIndex:" + jiaoIndex);
                }
                onJiao();
                sendCMD();
                break;
            case R.id.iv_jiao_jia:
                if (jiaoIndex < MAX_JIAO) {
                    jiaoIndex++;
                    seebJiao.setProgress(jiaoIndex);
                    LogUtil.e("左  leftJiaoIndex:" + jiaoIndex);
                }
                onJiao();
                sendCMD();
                break;
            // Rise and decline only play the sound here; their movement comes from the touch
            // listeners.
            case R.id.btn_decline_mode:
                soundPool.play(1, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case R.id.btn_rise_mode:
                soundPool.play(1, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            // Presets set the selected head and the shared foot and leave the other head as it
            // was; relax sends head 50/5 = 10 and foot 45/5 = 9.
            case R.id.btn_relax_mode:
                soundPool.play(1, 1.0f, 1.0f, 0, 0, 1.0f);
                if (isLeft) {
                    touLIndex = 50;
                    jiaoIndex = 45;
                    seebLeftTou.setProgress(touLIndex);
                    seebJiao.setProgress(jiaoIndex);
                    onLeftAll();
                } else {
                    touRIndex = 50;
                    jiaoIndex = 45;
                    seebRightTou.setProgress(touRIndex);
                    seebJiao.setProgress(jiaoIndex);
                    onRightAll();
                }
                sendCMD();
                break;
            // Sleep sets the selected head and the foot to 0, so both send 0.
            case R.id.btn_sleep_mode:
                soundPool.play(1, 1.0f, 1.0f, 0, 0, 1.0f);
                if (isLeft) {
                    touLIndex = 0;
                    jiaoIndex = 0;
                    seebLeftTou.setProgress(touLIndex);
                    seebJiao.setProgress(jiaoIndex);
                    onLeftAll();
                } else {
                    touRIndex = 0;
                    jiaoIndex = 0;
                    seebRightTou.setProgress(touRIndex);
                    seebJiao.setProgress(jiaoIndex);
                    onRightAll();
                }
                sendCMD();
                break;
            // TV sets the selected head to its maximum 100 (20 units) and the foot to 45 (9
            // units).
            case R.id.btn_tv_mode:
                soundPool.play(1, 1.0f, 1.0f, 0, 0, 1.0f);
                if (isLeft) {
                    touLIndex = 100;
                    jiaoIndex = 45;
                    seebLeftTou.setProgress(touLIndex);
                    seebJiao.setProgress(jiaoIndex);
                    onLeftAll();
                } else {
                    touRIndex = 100;
                    jiaoIndex = 45;
                    seebRightTou.setProgress(touRIndex);
                    seebJiao.setProgress(jiaoIndex);
                    onRightAll();
                }
                sendCMD();
                break;

            case R.id.btn_recall_mut_mode_l:
                // Preferences hold device units, so they are multiplied by 5 for the seek bars (a
                // saved 10 gives index 50); with nothing saved both default to 0.
                int leftRecallHead = PreferenceUtils.getInt("recall_head_l_1", 0);
                int leftRecallFoot = PreferenceUtils.getInt("recall_foot_l_1", 0);
                byte right_head = mspProtocol.getHigh2();

                touLIndex = leftRecallHead * 5;
                jiaoIndex = leftRecallFoot * 5;

                seebLeftTou.setProgress(touLIndex);
                seebJiao.setProgress(jiaoIndex);
                onLeftAll();

                // The command is built here instead of through sendCMD, from the saved values and
                // the right head as currently reported, in the order left head, foot, right head,
                // foot. With saved head 10, saved foot 6 and a reported right head of 4,
                // senddianji2 gets "0a060406".
                if (!BleUtils.isTwo()) {
                    BleComUtils.senddianji(BleUtils.convertDecimalToHex(leftRecallHead + "") + BleUtils.convertDecimalToHex(leftRecallFoot + "") + BleUtils.convertDecimalToHex(right_head + "") + BleUtils.convertDecimalToHex(leftRecallFoot + ""));
                } else {
                    BleComUtils.senddianji2(String.format("%02x", leftRecallHead) + String.format("%02x", leftRecallFoot) + String.format("%02x", (int) right_head) + String.format("%02x", leftRecallFoot));
                }
                break;
            // Mirror of the left recall: the reported left head goes first and the saved right
            // head third, with the saved foot in the second and fourth places.
            case R.id.btn_recall_mut_mode_r:
                int rightRecallHead = PreferenceUtils.getInt("recall_head_r_1", 0);
                int rightRecallFoot = PreferenceUtils.getInt("recall_foot_r_1", 0);
                byte left_head = mspProtocol.getHigh1();

                touRIndex = rightRecallHead * 5;
                jiaoIndex = rightRecallFoot * 5;

                seebRightTou.setProgress(touRIndex);
                seebJiao.setProgress(jiaoIndex);
                onRightAll();

                if (!BleUtils.isTwo()) {
                    BleComUtils.senddianji(BleUtils.convertDecimalToHex(left_head + "") + BleUtils.convertDecimalToHex(rightRecallFoot + "") + BleUtils.convertDecimalToHex(rightRecallHead + "") + BleUtils.convertDecimalToHex(rightRecallFoot + ""));
                } else {
                    BleComUtils.senddianji2(String.format("%02x", (int) left_head) + String.format("%02x", rightRecallFoot) + String.format("%02x", rightRecallHead) + String.format("%02x", rightRecallFoot));
                }
                break;
        }
    }

    //右头加
    private void rHeadAloneUp() {
        // Steps the right head by one, clamped at MAX_TOU; nothing is sent once it is at the
        // limit.
        if (touRIndex < MAX_TOU) {
            touRIndex++;
            seebRightTou.setProgress(touRIndex);
            sendCMD();
        }
    }

    //右头降
    private void rHeadAloneDown() {
        if (touRIndex > 0) {
            touRIndex--;
            seebRightTou.setProgress(touRIndex);
            sendCMD();
        }
    }

    //全升
    private void allUp() {
        // Both the head and the foot step only while both are below their maxima; once one is full
        // the other keeps stepping alone, the head checked first. With the left head at 100 and
        // the foot at 80, the call goes to footAloneUp and the foot reaches 81.
        if (isLeft) {
            if (touLIndex < MAX_TOU && jiaoIndex < MAX_JIAO) {
                touLIndex++;
                jiaoIndex++;
                seebJiao.setProgress(jiaoIndex);
                seebLeftTou.setProgress(touLIndex);
                sendCMD();
            } else {
                if (touLIndex < MAX_TOU) {
                    headAloneUp();
                } else if (jiaoIndex < MAX_JIAO) {
                    footAloneUp();
                }
            }
        } else if (isRight) {
            if (touRIndex < MAX_TOU && jiaoIndex < MAX_JIAO) {
                touRIndex++;
                jiaoIndex++;
                seebJiao.setProgress(jiaoIndex);
                seebRightTou.setProgress(touRIndex);
                sendCMD();
            } else {
                if (touRIndex < MAX_TOU) {
                    rHeadAloneUp();
                } else if (jiaoIndex < MAX_JIAO) {
                    footAloneUp();
                }
            }
        }
        // Sends the current positions whatever the branch above did, including when both are
        // already at their maxima.
        sendCMD();
    }

    //右头动画
    private void onRTou() {
        // Starts the right-head animation; the resource has to be an AnimationDrawable for the
        // cast to succeed.
        ivChuang.setImageResource(R.drawable.anim_lift_headr);
        animationDrawableR = (AnimationDrawable) ivChuang.getDrawable();
        animationDrawableR.start();
        stopShan();
    }

    //头加
    private void headAloneUp() {
        // Steps the left head by one, clamped at MAX_TOU; nothing is sent at the limit.
        if (touLIndex < MAX_TOU) {
            touLIndex++;
            seebLeftTou.setProgress(touLIndex);
            sendCMD();
        }
    }

    //头降
    private void headAloneDown() {
        // Steps the left head down by one, stopping at 0; nothing is sent at 0.
        if (touLIndex > 0) {
            touLIndex--;
            seebLeftTou.setProgress(touLIndex);
            sendCMD();
        }
    }

    //脚加
    private void footAloneUp() {
        // Steps the shared foot by one, clamped at MAX_JIAO.
        if (jiaoIndex < MAX_JIAO) {
            jiaoIndex++;
            seebJiao.setProgress(jiaoIndex);
            sendCMD();
        }
    }

    //脚降
    private void footAloneDown() {
        // Steps the shared foot down by one, stopping at 0.
        if (jiaoIndex > 0) {
            jiaoIndex--;
            seebJiao.setProgress(jiaoIndex);
            sendCMD();
        }
    }

    //全降
    private void allDown() {
        // Mirror of allUp: the head and foot step down together while both are above 0, otherwise
        // whichever is still above 0, the head checked first. When both are at 0 nothing is sent.
        if (isLeft) {
            if (touLIndex > 0 && jiaoIndex > 0) {
                touLIndex--;
                jiaoIndex--;
                seebJiao.setProgress(jiaoIndex);
                seebLeftTou.setProgress(touLIndex);
                sendCMD();
            } else {
                if (touLIndex > 0) {
                    headAloneDown();
                } else if (jiaoIndex > 0) {
                    footAloneDown();
                }
            }
        } else if (isRight) {
            if (touRIndex > 0 && jiaoIndex > 0) {
                touRIndex--;
                jiaoIndex--;
                seebJiao.setProgress(jiaoIndex);
                seebRightTou.setProgress(touRIndex);
                sendCMD();
            } else {
                if (touRIndex > 0) {
                    rHeadAloneDown();
                } else if (jiaoIndex > 0) {
                    footAloneDown();
                }
            }
        }
    }

    /**
     * Sends all four fields in one command, always in the order left head, foot, right head, foot,
     * so a change on one side also resends the other side's index. Integer division by 5 maps
     * several indices to one unit: 60 through 64 all send 12.
     */
    private void sendCMD() {
        if (!BleUtils.isTwo()) {
            BleComUtils.senddianji(BleUtils.convertDecimalToHex(touLIndex / 5 + "") + BleUtils.convertDecimalToHex(jiaoIndex / 5 + "") + BleUtils.convertDecimalToHex(touRIndex / 5 + "") + BleUtils.convertDecimalToHex(jiaoIndex / 5 + ""));
        } else {
            // %02x gives two lowercase hex digits per value: left head 60, foot 45 and right head
            // 0 give "0c" "09" "00" "09", that is "0c090009".
            BleComUtils.senddianji2(String.format("%02x", (touLIndex / 5)) + String.format("%02x", (jiaoIndex / 5)) + String.format("%02x", (touRIndex / 5)) + String.format("%02x", (jiaoIndex / 5)));
        }
    }


    private void onLTou() {
        // Starts the left-head animation, then restarts the 5-second reset through stopShan.
        ivChuang.setImageResource(R.drawable.anim_lift_headl);
        animationDrawableL = (AnimationDrawable) ivChuang.getDrawable();
        animationDrawableL.start();
        stopShan();
    }

    private void onJiao() {
        // Starts the foot animation, then restarts the 5-second reset.
        ivChuang.setImageResource(R.drawable.anim_lift_headc);
        animationDrawableC = (AnimationDrawable) ivChuang.getDrawable();
        animationDrawableC.start();
        stopShan();
    }

    private void onAll() {
        ivChuang.setImageResource(R.drawable.anim_lift_all);
        animationDrawableC = (AnimationDrawable) ivChuang.getDrawable();
        animationDrawableC.start();
        stopShan();
    }

    private void onLeftAll() {
        // Starts the animation for the left side moving head and foot together.
        ivChuang.setImageResource(R.drawable.anim_lift_all_l);
        animationDrawableAllLeft = (AnimationDrawable) ivChuang.getDrawable();
        animationDrawableAllLeft.start();
        stopShan();
    }

    private void onRightAll() {
        // Starts the animation for the right side moving head and foot together.
        ivChuang.setImageResource(R.drawable.anim_lift_all_r);
        animationDrawableAllRight = (AnimationDrawable) ivChuang.getDrawable();
        animationDrawableAllRight.start();
        stopShan();
    }

    private void stopShan() {
        // Cancels any pending reset before making a new 5-second one, so the still image comes
        // back 5 seconds after the last animation rather than the first. onTick does nothing; only
        // onFinish changes the image.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                ivChuang.setImageResource(R.mipmap.ic_lift_0);
                countDownTimer.cancel();

            }
        };
        countDownTimer.start();    //开始计时
    }


    @Override
    public void onStart(VerticalSeekBar verticalSlideBar, int progress) {

    }

    @Override
    public void onStop(VerticalSeekBar verticalSlideBar, int progress) {
        // A drag end sets the index straight from the bar's progress and sends it; a left-head
        // drag released at 73 sends 73/5 = 14. The bar ids decide which index changes.
        if (verticalSlideBar.getId() == R.id.seeb_left_tou) {
            touLIndex = progress;
            onLTou();
        } else if (verticalSlideBar.getId() == R.id.seeb_left_jiao) {
            jiaoIndex = progress;
            onJiao();
        } else if (verticalSlideBar.getId() == R.id.seeb_right_tou) {
            touRIndex = progress;
            onRTou();
        }
        sendCMD();
    }

    @Override
    public void onProgress(VerticalSeekBar verticalSlideBar, int progress) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pool; no sound can be played after this.
        soundPool.release();
    }

}
