/*
 * Lets a user reset a forgotten password by phone. Tapping the code label asks the server's
 * /authCode endpoint for a verification code, stores the returned code in preferences and starts a
 * 60-second resend countdown. The finish button checks the typed code against that stored value,
 * then posts the phone, new password and code to /forgetPassword. The area-code label opens
 * PhoneAreaActivity, whose choice comes back as an AreaCodeEvent over EventBus. On success the
 * phone and password are broadcast as a UserBeanEvent and the screen closes.
 */
package com.jx.sleepzuoyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jx.sleepzuoyou.Bean.AuthCodeBean;
import com.jx.sleepzuoyou.Bean.UserBean;
import com.jx.sleepzuoyou.Bean.UserRegisterBean;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;
import com.jx.sleepzuoyou.event.AreaCodeEvent;
import com.jx.sleepzuoyou.event.UserBeanEvent;
import com.jx.sleepzuoyou.utils.Api;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.ToastUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 忘记密码
 */
public class ForgetPswActivity extends BaseActivity {

    /**
     * Sent as the company parameter of each code request made from this screen.
     */
    private static final String COMPANY = "云智眠";//厂商信息
    private Button btnFinishForget;
    private EditText etPhoneForget;
    private EditText etCodeForget;
    private EditText etPswForget;
    private TextView tvCodeForget;
    private TextView tvAraeCode;
    /**
     * The timer and its task are kept in fields so that a repeated code request and onDestroy can
     * cancel them.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left before another code may be requested. It is reset to 60 on each successful code
     * request.
     */
    private int time;

    /**
     * Input values captured at the last click. phoneForget and pwdForget are read again in the
     * reset success callback.
     */
    private String phoneForget = "";
    private String codeForget = "";
    private String pwdForget = "";
    private String resCodeForget = "";
    /**
     * Starts as the label's layout text and is replaced by each AreaCodeEvent.
     */
    private String areaCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_forget_password);
        // EventBus throws on a second registration of the same subscriber, so the check guards
        // against it. Registering here means the area chosen in PhoneAreaActivity can be received.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindView();
    }

    /**
     * Delivered on the main thread because it writes to a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myEvent(AreaCodeEvent areaCodeEvent) {
        areaCode = areaCodeEvent.getAreaCode();
        tvAraeCode.setText(areaCode);
    }

    @Override
    public void bindView() {
        setToolbarTitle(R.string.pwd_forget);
        btnFinishForget = (Button) findViewById(R.id.btn_finish_forget);
        etPhoneForget = (EditText) findViewById(R.id.et_phone_forget);
        etCodeForget = (EditText) findViewById(R.id.et_code_forget);
        etPswForget = (EditText) findViewById(R.id.et_pwd_forget);
        tvCodeForget = (TextView) findViewById(R.id.tv_code_forget);
        btnFinishForget.setOnClickListener(this);
        tvCodeForget.setOnClickListener(this);

        //区号
        tvAraeCode = (TextView) findViewById(R.id.tvAreaF);
        tvAraeCode.setOnClickListener(this);
        // Reads the label's initial text so areaCode has a value before any event arrives.
        areaCode = tvAraeCode.getText().toString();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvAreaF:
                Intent intent=new Intent(this,PhoneAreaActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_finish_forget:
                phoneForget = etPhoneForget.getText().toString();
                codeForget = etCodeForget.getText().toString();
                pwdForget = etPswForget.getText().toString();

                // With all three fields filled, the reset is attempted only if an earlier
                // successful request stored a code; otherwise nothing happens. If any field is
                // empty, doRegist flags the first empty one, in the order phone, code, password.
                if (!TextUtils.isEmpty(etPhoneForget.getText().toString()) && !TextUtils.isEmpty(etCodeForget.getText().toString()) && !TextUtils.isEmpty(etPswForget.getText().toString())) {
                    Log.d("resetpassword is", "phone is " + phoneForget);
                    if (PreferenceUtils.getString("forget_psw_code") != null)
                        reSetPassword(phoneForget, pwdForget, PreferenceUtils.getString("forget_psw_code"));
                } else
                    doRegist(phoneForget, codeForget, pwdForget);
                break;
            case R.id.tv_code_forget:
                phoneForget = etPhoneForget.getText().toString();
                // An empty phone gets an inline error instead of a request.
                if (phoneForget.equals("")) {
                    etPhoneForget.requestFocus();
                    etPhoneForget.setError(getResources().getString(R.string.normal_input_null));
                } else {
                    getCodeForget(phoneForget, COMPANY);
                }
                break;
        }
    }

    /**
     * savedCode is the value stored from /authCode. A mismatch with the typed code shows a failure
     * toast and makes no network call. On a match, the body is the Gson form of UserBean(phone,
     * pwd) with an added authCode property holding that code.
     */
    private void reSetPassword(String phone, String pwd, String savedCode) {
        if (savedCode.equals(etCodeForget.getText().toString())) {
            // the server checks the code too: it resets only with the code it sent to this phone
            JsonObject body = new Gson().toJsonTree(new UserBean(phone, pwd)).getAsJsonObject();
            body.addProperty("authCode", savedCode);
            OkHttpUtils
                    .postString()
                    .url(Api.url("/forgetPassword"))
                    .content(new Gson().toJson(body))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.showMessage(e.toString());
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d("resetpassword", response);
                            UserRegisterBean bean = new Gson().fromJson(response, UserRegisterBean.class);
                            // The reply code is turned into a string, and only OK counts as
                            // success; any other value shows the server's message.
                            resCodeForget = String.valueOf(bean.getCode());
                            if (resCodeForget.equals("OK")) {
                                ToastUtil.showMessage(R.string.reset_pwd_success);
                                // Hands the phone and new password to subscribers of UserBeanEvent
                                // before this screen closes.
                                EventBus.getDefault().post(new UserBeanEvent(phoneForget, pwdForget));
                                finish();
                            } else
                                ToastUtil.showMessage(bean.getMessage());
                        }
                    });
        } else
            ToastUtil.showMessage(R.string.reset_pwd_failed);
    }

    private void getCodeForget(final String phone, String company) {
        OkHttpUtils
                .get()
                .url(Api.url("/authCode"))
                .addParams("phone", phone)
                .addParams("company", company)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showMessage(e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("registermessage", response);
                        AuthCodeBean authCodeBean = new Gson().fromJson(response, AuthCodeBean.class);
                        if (authCodeBean.getCode().equals("OK")) {
                            // Stored under forget_psw_code, where reSetPassword reads it; a newer
                            // successful request overwrites it.
                            PreferenceUtils.putString("forget_psw_code", authCodeBean.getData().getResult());
                            time = 60;
                            // Cancelling the previous timer stops two tasks from both decrementing
                            // the shared time after a repeated request.
                            if (timer != null) timer.cancel();
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Timer runs tasks on its own background thread, so view
                                    // updates are posted to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The decrement comes before the display, so starting
                                            // from 60 the label first shows 59s. The label is
                                            // re-enabled on the tick where time reaches 0, about a
                                            // minute later.
                                            time--;
                                            tvCodeForget.setText("-（" + time + "s）");
                                            tvCodeForget.setEnabled(false);
                                            if (time <= 0) {
                                                tvCodeForget.setEnabled(true);
                                                tvCodeForget.setText(getResources().getString(R.string.code_again));
                                                timer.cancel();
                                                timerTask.cancel();
                                            }
                                        }
                                    });

                                }
                            };
                            // The first tick comes after a delay of time milliseconds (60), then
                            // one every 1000 ms.
                            timer.schedule(timerTask, time, 1000);
                            Log.d("resetpassword", phoneForget);
                            ToastUtil.showMessage(R.string.get_code);
                        } else {
                            ToastUtil.showMessage(authCodeBean.getMessage());
                        }

                    }
                });
    }

    /**
     * Only validates and sends no request: it focuses the first empty field and sets an error on
     * it.
     */
    private void doRegist(String phone, String code, String pwd) {
        if (TextUtils.isEmpty(phone)) {
            etPhoneForget.requestFocus();
            etPhoneForget.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            etCodeForget.requestFocus();
            etCodeForget.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            etPswForget.requestFocus();
            etPswForget.setError(getResources().getString(R.string.normal_input_null));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops the countdown so no pending task touches this activity's views after it is
        // destroyed.
        if (timer != null) timer.cancel();
        if (timerTask != null) timerTask.cancel();
    }
}
