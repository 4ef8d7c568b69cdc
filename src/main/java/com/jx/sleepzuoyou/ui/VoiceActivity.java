/*
 * Runs a voice-control panel: the start button begins wake-word detection, and each successful
 * wakeup starts a speech recognition. Both engines report to one Handler, which passes each
 * message to handleMsg. Results come back as sticky VoiceMsgEvent posts and are shown in tvResult.
 * InFileStream gets its context before either engine is built, and the handler exists before the
 * listeners that take it.
 */
package com.jx.sleepzuoyou.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.event.VoiceMsgEvent;
import com.jx.sleepzuoyou.inputstream.InFileStream;
import com.jx.sleepzuoyou.recog.MyRecognizer;
import com.jx.sleepzuoyou.recog.listener.MessageStatusRecogListener;
import com.jx.sleepzuoyou.wakeup.MyWakeup;
import com.jx.sleepzuoyou.wakeup.RecogWakeupListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "VoiceActivity";
    private Button startBtn,stopBtn;
    private TextView tvResult;
    protected MyWakeup myWakeup;
    protected Handler handler;
    protected MyRecognizer myRecognizer;
    private int status=STATUS_STOPPED;

    private static final int STATUS_STOPPED = 2; // 引擎已停止
    /**
     * How far back, in milliseconds, recognition reaches from the moment of wakeup; a value of 0
     * or less leaves audio.mills out of the parameters.
     */
    private int backTrackInMs = 1500;//时间间隔

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before MyRecognizer and MyWakeup are built below, since both are created
        // in this method after it.
        InFileStream.setContext(this);//为离线语法获取活动句柄
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_voice);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
        // Registration comes after initView because the subscription is sticky: the last
        // VoiceMsgEvent is delivered at once, and tvResult must already exist to show it.
        if (!EventBus.getDefault().isRegistered(this)){//加上判断
            EventBus.getDefault().register(this);
        }
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                VoiceActivity.this.handleMsg(msg);//接收转到另一个处理方式

            }

        };

        // The request returns before the user answers, so the engines below are created whatever
        // the outcome.
        initPermission();

        // 初始化识别引擎
        MessageStatusRecogListener listener = new MessageStatusRecogListener(handler);
        myRecognizer = new MyRecognizer(this,listener);
        //唤醒
        RecogWakeupListener wakeupListener = new RecogWakeupListener(handler);
        myWakeup = new MyWakeup(this,wakeupListener);

    }

    protected void handleMsg(Message msg) {
        // Messages other than a successful wakeup are ignored here.
        if (msg.what == RecogWakeupListener.STATUS_WAKEUP_SUCCESS) { // 成功唤醒

            Map<String, Object> params = new LinkedHashMap<String, Object>();

            params.put("accept-audio-volume", false);
            params.put("vad", "dnn");
            params.put("pid", 1536);
            if (backTrackInMs > 0) { // 唤醒词说完后，直接接句子
                // For example, a wakeup handled at time T sets audio.mills to T - 1500, so
                // recognition includes speech from the 1.5 s before wakeup and a sentence said
                // right after the wake word is kept.
                params.put("audio.mills",System.currentTimeMillis() - backTrackInMs);
            }
            // Cancelling first drops any recognition still running from an earlier wakeup before a
            // new one starts with these parameters.
            myRecognizer.cancel();
            myRecognizer.start(params);
        }
    }
    // 开始唤醒
    private void start() {
        Map<String, Object> params = new HashMap<String, Object>();
        //  从assets目录下读取唤醒词资源文件WakeUp.bin
        params.put("kws-file", "assets:///WakeUp.bin");
        myWakeup.start(params);
    }

    /**
     * Stops both engines but does not release them; onDestroy does that.
     */
    protected void stop() {
        myWakeup.stop();
        myRecognizer.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG,"On pause");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myRecognizer.release();
        myWakeup.release();
        if (EventBus.getDefault().isRegistered(this)){//加上判断
            EventBus.getDefault().unregister(this);
        }
    }
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void msgEvent(VoiceMsgEvent voiceMsgEvent){
        Log.e("看这里",voiceMsgEvent.msg+"eventbus");
        tvResult.setText(voiceMsgEvent.getMsg());
    }
    private void initPermission() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            // Only permissions not yet granted are collected, so nothing is requested if all are
            // held. The batch uses request code 123.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(VoiceActivity.this, perm)) {
                toApplyList.add(perm);

            }
        }
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(VoiceActivity.this, toApplyList.toArray(tmpList), 123);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
    private void initView(){
        tvResult=(TextView)findViewById(R.id.tv_voice_notice);
        startBtn=(Button)findViewById(R.id.btn_voice_start);
        stopBtn=(Button)findViewById(R.id.btn_voice_stop);
        startBtn.setOnClickListener(this);
        stopBtn.setOnClickListener(this);
        tvResult.setText("语音控制结果在这里查看哦~");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_voice_start:
                // The toggle keys on the button's label: while it reads 开始, a click starts wakeup
                // and relabels it 停止, and any other label stops both engines and restores 开始.
                if (startBtn.getText().equals("开始")){
                    start();
                    startBtn.setText("停止");

                }else {
                    stop();
                    startBtn.setText("开始");
                }
                break;
            case R.id.btn_voice_stop:
                stop();
                // Stops both engines first; finishing then leads to onDestroy, which releases
                // them.
                finish();
                break;
        }
    }
}
