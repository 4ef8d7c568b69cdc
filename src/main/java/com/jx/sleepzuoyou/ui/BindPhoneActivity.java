/*
 * Shows a screen for binding a phone number, with a phone field, a code field and a tappable code
 * label. Tapping the label while the phone field is blank only focuses that field and marks it as
 * empty. Otherwise it starts a 60-step countdown: a java.util.Timer task posts each tick to the UI
 * thread, which relabels and disables the label until the count reaches zero, then restores the
 * label and cancels the timer.
 * The timer and task are kept in fields so that both the last tick and onDestroy can cancel them.
 */
package com.jx.sleepzuoyou.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jx.sleepzuoyou.R;

import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etVer;
    private TextView tvVer;
    private Toolbar toolbar;
    /**
     * Seconds left in the countdown; it is reset to 60 on each start and changed only on the UI
     * thread.
     */
    private int time;
    private Timer timer;
    private TimerTask timerTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
    }

    private void initView() {
        tvVer = findViewById(R.id.tv_bindVer);
        tvVer.setOnClickListener(this);
        etPhone = findViewById(R.id.et_bindPhone);
        etVer = findViewById(R.id.et_bindCode);
        toolbar = findViewById(R.id.tb_bindPhone);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only tv_bindVer is given this listener in initView.
        switch(v.getId()){
            case R.id.btn_bindPhone:

                break;
            case R.id.tv_bindVer:
                if(TextUtils.isEmpty(etPhone.getText().toString().trim())){
                    isInputEmpty();
                }else{
                    // Every tick disables the label, and a tap before the first tick cancels the
                    // countdown it replaces, so a second countdown never runs beside the first.
                    time = 60;
                    if (timer != null){
                        timer.cancel();
                    }
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Timer runs its task on a background thread, and views may only be
                            // changed on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    time--;
                                    // Example: the first tick takes time from 60 to 59 and shows
                                    // "-(59)".
                                    tvVer.setText("-(" + time + ")");
                                    tvVer.setEnabled(false);
                                    // After 60 ticks time is 0, so the label is enabled again, its
                                    // text is reset, and both timer and task are cancelled so no
                                    // more ticks run.
                                    if (time <= 0) {
                                        tvVer.setEnabled(true);
                                        tvVer.setText(getString(R.string.reset_code));
                                        timer.cancel();
                                        timerTask.cancel();
                                    }
                                }
                            });
                        }
                    };
                    // The first run comes after a delay of time milliseconds, which is 60 here,
                    // and then one run every 1000 ms.
                    timer.schedule(timerTask,time,1000);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields stay null until a countdown has been started.
        if (timer != null){
            timer.cancel();
        }
        if (timerTask != null){
            timerTask.cancel();
        }
    }

    /**
     * Input that is only whitespace counts as empty because of the trim.
     */
    private void isInputEmpty(){
        if(TextUtils.isEmpty(etPhone.getText().toString().trim())){
            etPhone.requestFocus();
            etPhone.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
    }

    /**
     * The code field is checked before the phone field, so only the first empty one gets focus and
     * the error.
     */
    private void isAllInputEmpty(){
        if (TextUtils.isEmpty(etVer.getText().toString().trim())){
            etVer.requestFocus();
            etVer.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
        if (TextUtils.isEmpty(etPhone.getText().toString().trim())){
            etPhone.requestFocus();
            etPhone.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
    }

}
