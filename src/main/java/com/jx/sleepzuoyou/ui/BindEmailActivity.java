/*
 * Shows an email field, a verification-code field and a code button that starts a 60-second
 * countdown. A tap with a non-empty email disables the button and shows the remaining seconds. It
 * ticks once a second on the UI thread until it re-enables with the reset_code text. onDestroy
 * cancels the timer so no tick runs after the activity is gone.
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

public class BindEmailActivity extends AppCompatActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private TextView tvVer;
    private EditText etEmail,etVer;
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Seconds left in the countdown; set to 60 on each tap and lowered by one per tick.
     */
    private int time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        initView();
    }

    private void initView() {
        tvVer =this.findViewById(R.id.tv_bindVer_email);
        etEmail =this.findViewById(R.id.et_bindEmail);
        etVer =this.findViewById(R.id.et_bindCode_email);
        tvVer.setOnClickListener(this);

        toolbar=this.findViewById(R.id.tb_bindEmail);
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
        switch (v.getId()){
            case R.id.tv_bindVer_email:
                // An email that is empty after trimming only gets an error on the field; no
                // countdown starts.
                if(TextUtils.isEmpty(etEmail.getText().toString().trim())){
                    isInputEmpty();
                }else{
                    time=60;
                    if(timer!=null){
                        timer.cancel();
                    }
                    timer=new Timer();
                    timerTask=new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's own thread, so the view changes are
                            // posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The first tick shows 59 and the last shows 0. At 0 the
                                    // button is re-enabled and both the timer and the task are
                                    // cancelled.
                                    time--;
                                    tvVer.setText("-("+time+")");
                                    tvVer.setEnabled(false);
                                    if(time<=0){
                                        tvVer.setEnabled(true);
                                        tvVer.setText(getString(R.string.reset_code));
                                        timer.cancel();
                                        timerTask.cancel();
                                    }
                                }
                            });
                        }
                    };
                    // The delay argument is time, so the first tick comes 60 ms after scheduling
                    // and later ticks every 1000 ms.
                    timer.schedule(timerTask,time,1000);

                }
                break;
        }

    }

    /**
     * Checks the email first, then the code, focusing and flagging the first empty field; it
     * returns there, so only one error shows at a time.
     */
    private void isAllInputEmpty() {
        if(TextUtils.isEmpty(etEmail.getText().toString().trim())){
            etEmail.requestFocus();
            etEmail.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
        if(TextUtils.isEmpty(etVer.getText().toString().trim())){
            etVer.requestFocus();
            etVer.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
    }

    private void isInputEmpty() {
        if(TextUtils.isEmpty(etEmail.getText().toString().trim())){
            etEmail.requestFocus();
            etEmail.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
    }

    /**
     * Cancels a countdown that is still running, so its task cannot update views after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer!=null){
            timer.cancel();
        }
        if(timerTask!=null){
            timerTask.cancel();
        }
    }
}
