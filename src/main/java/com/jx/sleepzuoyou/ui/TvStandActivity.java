/*
 * Controls a TV stand over BLE by tilting a picture with a 3D rotation and sending the matching
 * motor positions. Vertical swipes and the up and down buttons move the startX/endX angle pair.
 * Horizontal swipes and the left and right buttons move the startY/endY pair. Both pairs stay
 * within minAngle..maxAngle. When a gesture or press ends, the angle is turned into a gear from 0
 * to 50, and sendCMD wraps it in a hex command for motor 1, 2 or 3. The arrow buttons share one
 * Timer, which posts step messages to TvStandActivityHandler, so the angles change and the view
 * animates on the main thread. The seek bar drives motor 3 directly; setState sets its starting
 * position from the level MSPProtocol last reported.
 */
package com.jx.sleepzuoyou.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.view.Rotate3dAnimation;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class TvStandActivity extends BaseActivity {

    private SeekBar sbRight;
    private boolean isFront = false;

    private MSPProtocol mspProtocol;
    /**
     * Angle pair for horizontal swipes and the left/right buttons; its end value is later turned
     * into a gear sent to motor 2, without inversion.
     */
    private float startY = 0;
    private float endY = 0;
    /**
     * Angle pair for vertical swipes and the up/down buttons; its end value is turned into an
     * inverted gear sent to motor 1.
     */
    private float startX = 0;
    private float endX = 0;
    private ImageView imageView;
    private ImageView iv_up, iv_left, iv_right, iv_down;
    /**
     * Shared between every input path: whichever of the seek bar, swipe or button was handled last
     * sets the value that the next sendCMD encodes.
     */
    private int gear = 0;
    private TextView tv_gear;
    private TvStandActivityHandler mHandler;
    /**
     * The angles move in whole stepAngle steps from 0, so the boundary checks keep them within
     * -45..45.
     */
    private float maxAngle = 45;
    private float minAngle = -45;
    private Timer timer;
    /**
     * Repeat period in milliseconds for a held arrow button, about 20 one-degree steps per second.
     */
    private long timeSpan = 50;
    private float stepAngle = 1;
    private float mPosX = 0;
    private float mPosY = 0;
    private float mCurPosX = 0;
    private float mCurPosY = 0;
    /**
     * Motor that the delayed send after a swipe targets: 1 after a vertical move, 2 after a
     * horizontal one. It is 0 until a move and again after the send, so a tap with no movement
     * sends nothing.
     */
    private int swipeMotor = 0;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_stand);
        mspProtocol = MSPProtocol.getInstance();
        // Created on the main thread, so step messages posted from the Timer thread are handled
        // where touching the view is allowed.
        mHandler = new TvStandActivityHandler(this);
        // Plain Handler used only to delay the command sent after a swipe ends.
        handler = new Handler();
        bindView();
    }

    @Override
    public void bindView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle(getString(R.string.tv_stand));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sbRight = (SeekBar) findViewById(R.id.sbRight);
        imageView = (ImageView) findViewById(R.id.riv_avatar);
        iv_up = (ImageView) findViewById(R.id.iv_up);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_down = (ImageView) findViewById(R.id.iv_down);
        tv_gear = (TextView) findViewById(R.id.tv_gear);
        tv_gear.setVisibility(View.GONE);
        sbRight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int rightProgress = seekBar.getProgress();
                // Halves the progress and rounds up, so progress 7 gives ceil(3.5) = 4. This
                // inverts setState, which writes level × 2 back into the bar.
                gear = (int) Math.ceil(rightProgress / 2.0);
                Log.d("升降高度", gear + "");
                // Motor 3 is driven only from this seek bar.
                sendCMD(3);
            }
        });


        bindTouchEvent();
        // Runs after the listeners are set; setProgress from code reports fromUser false and never
        // calls onStopTrackingTouch, so no command is sent on open.
        setState();
    }

    private void setState() {
        // Masking with 0xff keeps the low 8 bits, so each level reads as 0–255 rather than a
        // negative number.
        int oneLevel = mspProtocol.getOneLevel() & 0xff;
        int twoLevel = mspProtocol.getTwoLevel() & 0xff;
        int threeLevel = mspProtocol.getThreeLevel() & 0xff;

        Log.d("电视架", "1路电机：" + oneLevel + ",2路电机：" + twoLevel + ",3路电机：" + threeLevel);
        // Only the third level is shown; level 4 puts the bar at progress 8, which maps back to
        // gear 4 when released.
        sbRight.setProgress(threeLevel * 2);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindTouchEvent() {

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // The start point is kept for the whole gesture and never moved, so once
                        // the finger is more than 25 px away, every further MOVE event steps the
                        // angle by another stepAngle.
                        mPosX = (int) event.getX();
                        mPosY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The command waits 500 ms after the finger lifts and uses whatever gear
                        // and swipeMotor hold at that moment.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (swipeMotor != 0) {
                                    sendCMD(swipeMotor);
                                    swipeMotor = 0;
                                }
                            }
                        },500);
                        break;

                    case MotionEvent.ACTION_MOVE:

                        mCurPosX = (int) event.getX();
                        mCurPosY = (int) event.getY();

                        // Vertical movement is tested first, so a diagonal drag with more than 25
                        // px of vertical travel always moves the X pair.
                        if (mCurPosY - mPosY > 0
                                && (Math.abs(mCurPosY - mPosY) > 25)) {
                            // A downward drag lowers endX one degree while it is above -45. The
                            // stricter lower bound stops it exactly at -45.
                            if (endX <= maxAngle && endX > minAngle) {
                                startX = startX - stepAngle;
                                endX = endX - stepAngle;

                                // gear = ceil((45 + endX) / 1.8), then 50 − gear. With endX = 10:
                                // ceil(30.56) = 31, so gear 19. With endX = 0 the gear is 25; with
                                // 45 it is 0; with -45 it is 50.
                                gear = (int) Math.ceil((maxAngle + endX) / (maxAngle * 2.0 / 50.0));
                                gear = 50 - gear;
                            }
                            swipeMotor = 1;

                        } else if (mCurPosY - mPosY < 0
                                && (Math.abs(mCurPosY - mPosY) > 25)) {
                            // An upward drag raises endX while it is below 45; startX moves with
                            // it, so both keep the same offset.
                            if (endX < maxAngle && startX >= minAngle) {

                                startX = startX + stepAngle;
                                endX = endX + stepAngle;

                                gear = (int) Math.ceil((maxAngle + endX) / (maxAngle * 2.0 / 50.0));
                                gear = 50 - gear;
                            }
                            swipeMotor = 1;

                        } else if (mCurPosX - mPosX > 0
                                && (Math.abs(mCurPosX - mPosX) > 25)) {
                            // A rightward drag raises endY. The gear uses the same formula without
                            // inversion, so endY = 10 gives 31 and endY = 45 gives 50.
                            if (endY < maxAngle && endY >= minAngle) {
                                startY = startY + stepAngle;
                                endY = endY + stepAngle;
                                gear = (int) Math.ceil((maxAngle + endY) / (maxAngle * 2.0 / 50.0));
                                Log.d("手势滑动2", "偏转角度：" + startX + "," + endY);
                            }
                            swipeMotor = 2;

                        } else if (mCurPosX - mPosX < 0
                                && (Math.abs(mCurPosX - mPosX) > 25)) {
                            if (endY <= maxAngle && endY > minAngle) {
                                startY = startY - stepAngle;
                                endY = endY - stepAngle;
                                gear = (int) Math.ceil((maxAngle + endY) / (maxAngle * 2.0 / 50.0));
                                Log.d("手势滑动1", "偏转角度：" + startX + "," + endY);
                            }
                            swipeMotor = 2;

                        }
                        // Runs on every MOVE event, even one under the 25 px threshold; in that
                        // case the current angles are replayed without change.
                        applyRotation(startX, endX, startY, endY, "X");


                        break;

                }
                return true;
            }


        });

        iv_up.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // One Timer is shared by all four buttons and created on the first press
                        // after a release. Each press schedules a task that posts message code 3
                        // at once and then every timeSpan ms.
                        if (timer == null) {
                            timer = new Timer();
                        }
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 3;
                                mHandler.sendMessage(message);
                            }
                        }, 0, timeSpan);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Releasing (or a cancelled press) stops the repeat and drops the Timer, so
                        // the next press starts with a new one; a second button held at the same
                        // time finds it already dropped.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        // Same inverted X mapping as the swipe path; with endX = -5: ceil(40 /
                        // 1.8) = 23, so gear 27. This gear is shown in tv_gear, which bindView
                        // hid.
                        gear = (int) Math.ceil((maxAngle + endX) / (maxAngle * 2.0 / 50.0));
                        gear = 50 - gear;
                        tv_gear.setText(gear+"");
                        Log.d("最后偏转", endY + "  转换档位：" + gear);
                        sendCMD(1);
                        break;
                }
                return true;
            }
        });


        iv_down.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (timer == null) {
                            timer = new Timer();
                        }
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                // Code 2 makes the handler lower the X pair one step, the reverse
                                // of the up button.
                                message.what = 2;
                                mHandler.sendMessage(message);
                            }
                        }, 0, timeSpan);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        gear = (int) Math.ceil((maxAngle + endX) / (maxAngle * 2.0 / 50.0));
                        gear = 50 - gear;
                        tv_gear.setText(gear+"");
                        Log.d("最后偏转", endY + "  转换档位：" + gear);
                        sendCMD(1);
                        break;
                }
                return true;
            }
        });

        iv_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (timer == null) {
                            timer = new Timer();
                        }
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                // Code 1 lowers the Y pair; on release, endY gives the gear for
                                // motor 2 without inversion.
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }
                        }, 0, timeSpan);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        gear = (int) Math.ceil((maxAngle + endY) / (maxAngle * 2.0 / 50.0));
                        tv_gear.setText(gear+"");
                        Log.d("最后偏转", endY + "  转换档位：" + gear);
                        sendCMD(2);
                        break;
                }
                return true;
            }
        });

        iv_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (timer == null) {
                            timer = new Timer();
                        }
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                // Code 0 raises the Y pair until endY reaches 45.
                                message.what = 0;
                                mHandler.sendMessage(message);
                            }
                        }, 0, timeSpan);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        gear = (int) Math.ceil((maxAngle + endY) / (maxAngle * 2.0 / 50.0));
                        tv_gear.setText(gear+"");
                        Log.d("最后偏转", endY + "  转换档位：" + gear);
                        sendCMD(2);
                        break;
                }
                return true;
            }
        });


    }

    private void sendCMD(int motorType) {
        String data = "";
        // Each motor has its own prefix byte, followed by the gear as two lowercase hex digits.
        // Gear 25 on motor 1 becomes "0619"; gear 50 on motor 3 becomes "0a32".
        if (motorType == 1) {

            data = "06" + String.format("%02x", gear);
        } else if (motorType == 2) {
            data = "08" + String.format("%02x", gear);
        } else if (motorType == 3) {
            data = "0a" + String.format("%02x", gear);
        }
        int partIndex;
        // The target is the index of the first device part slot, 0 to 7, whose type is 4. If no
        // slot matches, index 0 is used.
        if (mspProtocol.getDevicePartType0() == 4) {
            partIndex = 0;
        } else if (mspProtocol.getDevicePartType1() == 4) {
            partIndex = 1;
        } else if (mspProtocol.getDevicePartType2() == 4) {
            partIndex = 2;
        } else if (mspProtocol.getDevicePartType3() == 4) {
            partIndex = 3;
        } else if (mspProtocol.getDevicePartType4() == 4) {
            partIndex = 4;
        } else if (mspProtocol.getDevicePartType5() == 4) {
            partIndex = 5;
        } else if (mspProtocol.getDevicePartType6() == 4) {
            partIndex = 6;
        } else if (mspProtocol.getDevicePartType7() == 4) {
            partIndex = 7;
        } else {
            partIndex = 0;
        }

        BleComUtils.sendTvStand(data, partIndex);
    }


    private void applyRotation(float startX, float endX, float startY, float endY, String axis) {

        // Pivot at the view's centre, so the picture tilts in place.
        final float centerX = imageView.getWidth() / 2.0f;
        final float centerY = imageView.getHeight() / 2.0f;
        // Both angle pairs go to Rotate3dAnimation in Y-then-X order, in the order its constructor
        // takes them.
        Rotate3dAnimation rotation = new Rotate3dAnimation(startY, endY,
                startX, endX, centerX, centerY, 0.0f, axis, true);
        rotation.setDuration(1000);
        // Each step starts a new animation that replaces the running one; setFillAfter keeps the
        // last frame, so the tilt stays visible between steps.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView());
        imageView.startAnimation(rotation);

    }

    /**
     * Static class, and the activity is held only through a WeakReference, so messages still
     * queued do not keep a finished activity in memory. Messages that arrive after it has been
     * collected are dropped.
     */
    private static class TvStandActivityHandler extends Handler {

        private final WeakReference<TvStandActivity> mActivity;

        public TvStandActivityHandler(TvStandActivity activity) {
            mActivity = new WeakReference<TvStandActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TvStandActivity activity = mActivity.get();
            if (activity != null) {
                // Code 0 comes from the right button: it raises the Y pair one degree while endY
                // is below 45.
                if (msg.what == 0) {
                    if (activity.endY < activity.maxAngle && activity.endY >= activity.minAngle) {
                        activity.endY = activity.endY + activity.stepAngle;
                        activity.startY = activity.startY + activity.stepAngle;
                        activity.applyRotation(activity.startX, activity.endX, activity.startY, activity.endY, "Y");
                    }
                } else if (msg.what == 1) {
                    // Code 1 comes from the left button: it lowers the Y pair while endY is above
                    // -45.
                    if (activity.endY <= activity.maxAngle && activity.endY > activity.minAngle) {
                        activity.endY = activity.endY - activity.stepAngle;
                        activity.startY = activity.startY - activity.stepAngle;
                        activity.applyRotation(activity.startX, activity.endX, activity.startY, activity.endY, "Y");
                    }
                } else if (msg.what == 2) {
                    // Code 2 comes from the down button: it lowers the X pair. The bound is
                    // checked on startX, which moves in step with endX.
                    if (activity.endX <= activity.maxAngle && activity.startX > activity.minAngle) {
                        activity.startX = activity.startX - activity.stepAngle;
                        activity.endX = activity.endX - activity.stepAngle;
                        activity.applyRotation(activity.startX, activity.endX, activity.startY, activity.endY, "X");
                    }
                } else if (msg.what == 3) {
                    // Code 3 comes from the up button: it raises the X pair while endX is below
                    // 45.
                    if (activity.endX < activity.maxAngle && activity.startX >= activity.minAngle) {
                        activity.startX = activity.startX + activity.stepAngle;
                        activity.endX = activity.endX + activity.stepAngle;
                        activity.applyRotation(activity.startX, activity.endX, activity.startY, activity.endY, "X");
                    }

                }
            }
        }
    }

    /**
     * Every callback is empty, so the end of a rotation triggers nothing further.
     */
    private final class DisplayNextView implements Animation.AnimationListener {


        public void onAnimationEnd(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeat of a button still held, and clears step messages still queued, so none
        // of them animates a destroyed view.
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }
}
